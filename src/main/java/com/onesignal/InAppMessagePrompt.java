/*
 * Base for in-app message prompts: each subclass supplies a key and a display step that reports to
 * a completion callback. The prompted flag is kept here, stays false until setPrompted changes it,
 * and is printed by toString.
 */
package com.onesignal;

public abstract class InAppMessagePrompt {
  public boolean prompted = false;

  public boolean isPrompted() {
    return prompted;
  }

  public void setPrompted(boolean prompted) {
    this.prompted = prompted;
  }

  public abstract void display(OneSignal.OSPromptActionCompletionCallback promptHandler);

  public abstract String getKey();

  @Override
  public String toString() {
    return "OSInAppMessagePrompt{" +
        "key=" + getKey() +
        " prompted=" + prompted +
        '}';
  }
}
