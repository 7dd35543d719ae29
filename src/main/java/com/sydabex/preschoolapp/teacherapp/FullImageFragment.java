/*
 * Declares an empty class with no fields or methods.
 */
package com.sydabex.preschoolapp.teacherapp;

public class FullImageFragment{
}
