/*
 * Integer ids for bindable variables, matched by binding classes in setVariable.
 */
package com.telvovan;

public class BR {
  public static final int _all = 0;

  public static final int device = 1;

  public static final int viewModel = 2;
}
