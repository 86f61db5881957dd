package pool;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A pool of arrays that are used again. */
public class Pool {
    private final List<Object> kept = new ArrayList<>();

    /** Hands out a kept array of arrayClass at least size long, or else a new one. */
    public synchronized <T> T get(int size, Class<T> arrayClass) {
        for (Iterator<Object> it = kept.iterator(); it.hasNext(); ) {
            Object array = it.next();
            // First fit: any kept array this long or longer, so a caller may get more than size.
            if (arrayClass.isInstance(array) && Array.getLength(array) >= size) {
                it.remove();
                return arrayClass.cast(array);
            }
        }
        // A new array is exactly size long and is kept only once put.
        return arrayClass.cast(Array.newInstance(arrayClass.getComponentType(), size));
    }

    /** Keeps an array for a later get. */
    public synchronized void put(Object array) {
        kept.add(array);
    }
}
