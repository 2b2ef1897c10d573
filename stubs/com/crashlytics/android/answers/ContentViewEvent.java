// Stand-in for Crashlytics Answers: a content-view event with its name.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    public String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
