/*
 * Keeps one shared CallViewModel reference in a lazily created, process-wide instance.
 * getCallViewModel returns null until setCallViewModel has been called.
 */
package com.app.suvidhaaapp.models;

public class CallViewModelHolder
{
  private static CallViewModelHolder instance;
  private CallViewModel callViewModel;

  private CallViewModelHolder() {
    // Private constructor to prevent instantiation
  }
  public static CallViewModelHolder getInstance() {
    // Creates the instance on first use; later calls return that same object.
    if (instance == null) {
      instance = new CallViewModelHolder();
    }
    return instance;
  }
  public void setCallViewModel(CallViewModel callViewModel) {
    this.callViewModel = callViewModel;
  }
  public CallViewModel getCallViewModel() {
    return callViewModel;
  }
}
