package com.telnonex;

/**
 * Only declared as a field of Splash_Main_Edit.
 */
public class MyDrawView {
}
