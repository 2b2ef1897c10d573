// Stand-in for Crashlytics Answers: keeps the events it is sent; sends nothing.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public final List<ContentViewEvent> sent = new ArrayList<>();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
        sent.add(event);
    }
}
