/*
 * Holds the state of one calling session: a list of phone numbers, with names and statuses read by
 * the same index, a cursor into that list, and the latest call duration published as LiveData. The
 * getNext methods only read the entry at the cursor and never move it, so callers advance it with
 * setCurrentIndex. Every read is bounded by the size of the phone-number list, so a cursor past
 * its end yields null rather than an entry.
 */
package com.app.suvidhaaapp.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class CallViewModel extends ViewModel
{
  private ArrayList<String> phoneNumbers = new ArrayList<>();
  private ArrayList<String> Names = new ArrayList<>();
  private ArrayList<String> Status = new ArrayList<>();
  private int currentNumberIndex = 0;
  /**
   * Observers receive each duration that is posted here.
   */
  private final MutableLiveData<Long> CallDuration = new MutableLiveData<>();

  public LiveData<Long> getCallDuration()
  {
    return CallDuration;
  }

  public void setCallDuration(long duration)
  {
    // postValue can be called from any thread and delivers on the main thread; if several values
    // are posted before delivery, only the last one reaches observers.
    CallDuration.postValue(duration);
  }

  /**
   * Returns the number at the cursor without advancing it, so repeated calls return the same entry
   * until the index is changed.
   */
  public String getNextNumber() {
    if (currentNumberIndex < phoneNumbers.size()) {
      return phoneNumbers.get(currentNumberIndex);
    }
    return null;
  }
  public boolean hasMoreNumbers() {
    return currentNumberIndex < phoneNumbers.size();
  }
  public boolean hasPhoneNumbers() {
    return !phoneNumbers.isEmpty();
  }
  public void reset() {
    this.currentNumberIndex = 0;
  }
  public int getCurrentIndex() {
    return currentNumberIndex;
  }
  public void setCurrentIndex(int currentNumberIndex) {
    this.currentNumberIndex = currentNumberIndex;
  }
  public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
    this.phoneNumbers = phoneNumbers;
    // A new list starts again at index 0, so an old cursor cannot point past the end of a shorter
    // list.
    this.currentNumberIndex = 0; // Reset index when new numbers are set
  }
  public void setNames(ArrayList<String> Names) {
    this.Names = Names;
  }
  public String getNextName() {
    // The check uses the phone-number list's size, so Names is read at the same position and must
    // be at least as long as the number list.
    if (currentNumberIndex < phoneNumbers.size()) {
      return Names.get(currentNumberIndex);
    }
    return null;
  }
  public void setStatus(ArrayList<String> Status) {
    this.Status = Status;
  }
  public String getNextStatus() {
    // Same bound as getNextName: the status is read at the phone-number cursor, so Status must be
    // at least as long as the number list.
    if (currentNumberIndex < phoneNumbers.size()) {
      return Status.get(currentNumberIndex);
    }
    return null;
  }
}
