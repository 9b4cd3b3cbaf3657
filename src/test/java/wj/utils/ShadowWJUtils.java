/*
 * Replaces WJUtils's two nativeCallback overloads, wherever the test runner applies this shadow,
 * so each call becomes one string in a shared list that AppTestSupport.reset clears.
 */
package wj.utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands for the game's native code: keeps what call_cpp_back hands to it. */
@Implements(WJUtils.class)
public class ShadowWJUtils {

    /**
     * A thread-safe list, so entries added on other threads are visible to the test's reads.
     */
    public static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeCallback(String value) {
        RECEIVED.add(value);
    }

    @Implementation
    protected static void nativeCallback(int state, String act, int wjType) {
        // The three values are joined as wjType:act:state, so for example type 5, act "gem_pack"
        // and state 1 read "5:gem_pack:1".
        RECEIVED.add(wjType + ":" + act + ":" + state);
    }
}
