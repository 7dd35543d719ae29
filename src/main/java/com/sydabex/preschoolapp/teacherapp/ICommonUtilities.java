/*
 * Declares one no-argument method, bindUiElements, for implementing classes to supply.
 */
package com.sydabex.preschoolapp.teacherapp;

public interface ICommonUtilities {
    public void bindUiElements();
}
