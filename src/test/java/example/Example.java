/*
 * Shows a caller building a list, a bundle, a counter and a result forwarder, each from a
 * MultiHolder constructor, and printing what each one holds or receives.
 */
package example;

import app.holder.MultiHolder;
import remote.ResultSink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caller's use of a few kinds of MultiHolder. Run with: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        MultiHolder list = new MultiHolder(4);
        list.addItem("first");
        // An array spreads into its elements, so the list ends up with three items.
        list.addSpread(new String[] {"second", "third"});
        System.out.println("list holds " + list.size() + " items: " + list.target);

        MultiHolder bundle = new MultiHolder(15, null);
        bundle.putString("user", "ada");
        bundle.putLong("visits", 3L);
        System.out.println("bundle: user=" + bundle.getString("user")
                + " visits=" + bundle.getLong("visits") + " has email=" + bundle.containsKey("email"));

        // The counter's target prints as its running total, 40 plus 2, which is 42.
        MultiHolder counter = new MultiHolder(17, null);
        counter.add(40);
        counter.add(2);
        System.out.println("counter: " + counter.target);

        MultiHolder forwarder = new MultiHolder(new ResultSink() {
            @Override
            public void onResults(List events) {
                System.out.println("sink got results " + events);
            }

            @Override
            public void onError(String message) {
                System.out.println("sink got error \"" + message + "\"");
            }
        });
        forwarder.onResult(new ArrayList<>(Arrays.asList("event-1", "event-2")));
        // The sink receives this failure as the message "Internal error: timed out".
        forwarder.onFailure(new RuntimeException("timed out"));
    }
}
