/*
 * Lets one class serve as many unrelated callbacks and small containers, choosing its role by the
 * constructor that fills target and kind. Every interface method casts target to the type it
 * expects, so a method works only on an instance built by the matching constructor, and any other
 * pairing fails with ClassCastException. Kind is read directly only by onResult and provide, where
 * kind 6 stores a result and hands it back. The connection callbacks mutate a shared
 * ConnectionState under that state's own lock, and the PersistableBundle, AtomicLong, list and set
 * methods wrap the container made by the constructor.
 */
package app.holder;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import service.ServiceHolder;

import remote.ResultSink;
import remote.Listener;
import remote.Session;
import remote.ResultListener;

import messaging.Task;
import messaging.TaskCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import flags.PresentValue;
import flags.ValueSource;
import flags.DirectBoot;
import flags.AbsentValue;
import flags.OverrideMap;
import flags.ValueResult;

import tracking.Marker;

import connection.ConnectionOptions;
import connection.ConnectionState;
import connection.Provider;
import connection.Callbacks;

import client.ClientHolder;
import client.ClientWrapper;

import tasks.TaskSource;

import log.Logger;

public class MultiHolder implements encode.StoreWriter, Listener, ResultListener, Provider, Callbacks, ValueSource, tasks.Sink, tasks.Source, tasks.Mapper, com.onesignal.BundleCompat, Marker {

    // The object this instance works on; its type depends on kind.
    public Object target;
    // Selects the role this instance plays, set by the constructor that was used.
    public int kind;
    /**
     * Volatile, so a reference written by one thread is seen by readers on other threads without
     * locking.
     */
    public static volatile MultiHolder sharedInstance;

    /**
     * Kind 18: an ArrayList pre-sized to initialCapacity, used by addItem, addSpread and size.
     */
    public MultiHolder(int initialCapacity) {
        kind = 18;
        this.target = new ArrayList<>(initialCapacity);
    }

    /**
     * Scheduling happens only when messaging auto-init is enabled, the queue has a pending entry,
     * and the task is not already running. The running flag is read under the task's own lock.
     */
    @Override
    public void onSuccess(Object result) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
        Task task = (Task) result;
        if (firebaseMessaging.autoInit.isEnabled() && task.queue.peek() != null) {
            boolean running;
            // Reading the flag under the task's monitor sees the latest value written under that
            // same monitor.
            synchronized (task) {
                running = task.running;
            }
            if (!running) {
                task.schedule(0L);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        ((ConnectionState) target).lock.lock();
        // The finally releases the lock even if checkResults throws, so other callbacks on the
        // same state are never left blocked.
        try {
            ((ConnectionState) target).primaryResult = common.ResultCode.SUCCESS;
            // Called with the lock still held, so it sees the success just stored and no
            // concurrent failure can interleave.
            ConnectionState.checkResults((ConnectionState) target);
        } finally {
            ((ConnectionState) target).lock.unlock();
        }
    }

    @Override
    public void accept(Object client, Object callback) {
        ClientWrapper data = (ClientWrapper) target;
        ClientHolder clientHolder = (remoteapi.ServiceClient) client;
        TaskSource taskCompletionSource = (TaskSource) callback;
        ((remoteapi.ServiceInterface) clientHolder.getService()).send(data);
        // If send throws, the exception propagates and setResult is skipped, so the task completes
        // only after a successful send.
        taskCompletionSource.task.setResult(null);
    }

    @Override
    public Object getBundle() {
        // Valid only for kind 15, whose constructor creates the PersistableBundle.
        return (PersistableBundle) target;
    }

    @Override
    public void onConnectionSuspended(int cause, boolean z) {
        ((ConnectionState) target).lock.lock();
        try {
            // Suspension takes two calls: the first sets suspendPending and suspends the secondary
            // client; the next clears the flag, tells the primary client and resets both results.
            // For example, two calls with cause 2 give secondaryClient.suspend(2), then
            // primaryClient.onConnectionSuspended(2, z) with both results null.
            if (((ConnectionState) target).suspendPending) {
                ((ConnectionState) target).suspendPending = false;
                ((ConnectionState) target).primaryClient.onConnectionSuspended(cause, z);
                ((ConnectionState) target).primaryResult = null;
                ((ConnectionState) target).secondaryResult = null;
            } else {
                ((ConnectionState) target).suspendPending = true;
                ((ConnectionState) target).secondaryClient.suspend(cause);
            }
        } finally {
            ((ConnectionState) target).lock.unlock();
        }
    }

    @Override
    public void onComplete(tasks.PendingTask task) {
        // The task argument is ignored; completion only finishes the stored request.
        TaskCallback.Request request = (TaskCallback.Request) target;
        request.finish();
    }

    @Override
    public Object apply(tasks.PendingTask task) throws Exception {
        // Throws NullPointerException when the instance has no registration client.
        Objects.requireNonNull((instanceid.RegistrationClient) target);
        Bundle bundle = (Bundle) task.getResult(IOException.class);
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // Keys are checked in a fixed order, so a bundle holding both registration_id and error
        // returns the id and the error is never seen.
        String registrationId = bundle.getString("registration_id");
        if (registrationId != null) {
            return registrationId;
        }
        String unregistered = bundle.getString("unregistered");
        if (unregistered != null) {
            return unregistered;
        }
        String error = bundle.getString("error");
        // An error of "RST" becomes IOException("INSTANCE_ID_RESET"); any other error text, such
        // as "X", becomes IOException("X").
        if ("RST".equals(error)) {
            throw new IOException("INSTANCE_ID_RESET");
        } else if (error != null) {
            throw new IOException(error);
        } else {
            // None of the three keys present: the bundle is logged with a stack trace and treated
            // as no service.
            Log.w("FirebaseInstanceId", "Unexpected response: " + bundle, new Throwable());
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Override
    public void onConnectionFailed(common.ResultCode connectionResult) {
        ((ConnectionState) target).lock.lock();
        try {
            ((ConnectionState) target).primaryResult = connectionResult;
            // Same locking and check as onConnected, but records the failure result given by the
            // caller.
            ConnectionState.checkResults((ConnectionState) target);
        } finally {
            ((ConnectionState) target).lock.unlock();
        }
    }

    /**
     * Kind 6 keeps the result as its new target, which provide later returns. Every other kind
     * forwards the list to the ResultSink, and a remote failure is only logged.
     */
    @Override
    public void onResult(Object obj) {
        switch (this.kind) {
            case 6: {
                this.target = obj;
            }
            break;
            default: {
                ArrayList events = (ArrayList) obj;
                try {
                    ((ResultSink) this.target).onResults(events);
                } catch (RemoteException e) {
                    Logger.error("", e);
                }
            }
        }
    }

    @Override
    public boolean write(Object data, File file, encode.EncodeOptions options) {
        InputStream input = (InputStream) data;
        // Borrows a 64 KiB buffer from the pool; every exit path puts it back, including the
        // rethrow branch.
        byte[] buffer = ((pool.Pool) this.target).get(65536, byte[].class);
        boolean written = false;
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            while (true) {
                // Only the bytes actually read are written. A 100000-byte stream is copied as
                // 65536 bytes, then 34464, then read returns -1.
                int read = input.read(buffer);
                if (read != -1) {
                    output.write(buffer, 0, read);
                } else {
                    // If this close throws, control goes to the IOException branch and the method
                    // returns false, even though every byte was written.
                    output.close();
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                    break;
                }
            }
            written = true;
        } catch (IOException e2) {
            // I/O failures are reported only through the false return and a debug log; the input
            // stream is never closed here.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e2);
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e3) {
                }
            }
        } catch (Throwable th) {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e4) {
                }
            }
            ((pool.Pool) this.target).put(buffer);
            throw th;
        }
        ((pool.Pool) this.target).put(buffer);
        return written;
    }

    @Override
    public Object provide() {
        // Kind 6 returns the value stored by onResult; every other kind treats target as a Context
        // and looks up hermetic flag overrides.
        switch (kind) {
            case 6:
                return target;
            default: {
                ValueResult result;
                Context context = (Context) target;
                String type = Build.TYPE;
                String tags = Build.TAGS;
                // File overrides are only read on eng/userdebug builds signed with dev or test keys.
                if ((type.equals("eng") || type.equals("userdebug")) && (tags.contains("dev-keys") || tags.contains("test-keys"))) {
                    // On devices with direct boot, reads come from device-protected storage so the
                    // file can be found before the user unlocks.
                    if (DirectBoot.isSupported() && !context.isDeviceProtectedStorage()) {
                        context = context.createDeviceProtectedStorageContext();
                    }
                    // The captured policy predates both relaxations, so the finally restores the
                    // thread's original policy even though the second call's return is discarded.
                    StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                    try {
                        StrictMode.allowThreadDiskWrites();
                        File file = null;
                        File candidate = null;
                        try {
                            // A RuntimeException from getDir is logged and leaves candidate null,
                            // which makes the result absent.
                            candidate = new File(context.getDir("phenotype_hermetic", Context.MODE_PRIVATE), "overrides.txt");
                        } catch (RuntimeException e) {
                            Log.e("HermeticFileOverrides", "no data dir", e);
                        }
                        if (candidate != null && candidate.exists()) {
                            file = candidate;
                        }
                        if (file == null) {
                            result = AbsentValue.INSTANCE;
                        } else {
                            result = new PresentValue<>(file);
                        }
                        if (result.isPresent()) {
                            File overridesFile = (File) result.get();
                            OverrideMap overrides;
                            try {
                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(overridesFile)));
                                try {
                                    HashMap flagsByPackage = new HashMap();
                                    Map decodedValues = new HashMap();
                                    // Each line is "<package> <flag> <value>", with flag and value URI-encoded.
                                    while (true) {
                                        String readLine = bufferedReader.readLine();
                                        if (readLine == null) {
                                            break;
                                        }
                                        // A limit of 3 keeps spaces inside the value. "com.app
                                        // my%20flag a b" gives package "com.app", flag "my flag"
                                        // and value "a b"; lines with fewer than three fields are
                                        // logged and skipped.
                                        String[] split = readLine.split(" ", 3);
                                        if (split.length != 3) {
                                            Log.e("HermeticFileOverrides", "Invalid: " + readLine);
                                        } else {
                                            String packageName = new String(split[0]);
                                            String flagName = Uri.decode(new String(split[1]));
                                            // Decoded values are cached by raw text, so repeated
                                            // values across lines are decoded once.
                                            String value = (String) decodedValues.get(split[2]);
                                            if (value == null) {
                                                String rawValue = new String(split[2]);
                                                value = Uri.decode(rawValue);
                                                // Only values under 1024 characters, or ones where
                                                // decoding returned the raw string itself, are
                                                // cached; a 2000-character escaped value is decoded
                                                // again on each occurrence.
                                                if (value.length() < 1024 || value == rawValue) {
                                                    decodedValues.put(rawValue, value);
                                                }
                                            }
                                            // A later line for the same package and flag
                                            // overwrites the earlier value.
                                            if (!flagsByPackage.containsKey(packageName)) {
                                                flagsByPackage.put(packageName, new HashMap());
                                            }
                                            ((Map) flagsByPackage.get(packageName)).put(flagName, value);
                                        }
                                    }
                                    Log.i("HermeticFileOverrides", "Parsed " + overridesFile);
                                    overrides = new OverrideMap(flagsByPackage);
                                } catch (Throwable th) {
                                    try {
                                        bufferedReader.close();
                                    } catch (Throwable th2) {
                                    }
                                    throw th;
                                }
                                bufferedReader.close();
                            } catch (IOException e2) {
                                // Open, read and close errors surface to the caller as an
                                // unchecked RuntimeException.
                                throw new RuntimeException(e2);
                            }
                            result = new PresentValue<>(overrides);
                        } else {
                            result = AbsentValue.INSTANCE;
                        }
                    } finally {
                        StrictMode.setThreadPolicy(allowThreadDiskReads);
                    }
                } else {
                    // Other build types return absent without touching disk or StrictMode.
                    result = AbsentValue.INSTANCE;
                }
                return result;
            }
        }
    }

    /**
     * Kind 5: onChanged notifies the holder's session.
     */
    public MultiHolder(ServiceHolder serviceHolder) {
        this.kind = 5;
        this.target = serviceHolder;
    }

    /**
     * The kind picks the container: 1 gives a map, 4 a list, 15 a PersistableBundle, 17 an
     * AtomicLong, and any other kind a set. Kind 6 leaves target null until onResult sets it.
     */
    public MultiHolder(int kind, tags.KindTag tag) {
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.target = new HashMap();
                break;
            }
            case 4: {
                this.target = new ArrayList();
                break;
            }
            case 6: {
                break;
            }
            case 15: {
                this.target = new PersistableBundle();
                break;
            }
            case 17: {
                this.target = new AtomicLong();
                break;
            }
            default: {
                this.target = new HashSet();
                break;
            }
        }
    }

    /**
     * Kind 10: provide reads overrides through this context.
     */
    public MultiHolder(Context context) {
        this.kind = 10;
        this.target = context;
    }

    /**
     * Kind 12: onSuccess checks auto-init on this instance.
     */
    public MultiHolder(FirebaseMessaging firebaseMessaging) {
        this.kind = 12;
        this.target = firebaseMessaging;
    }

    /**
     * Kind 7: onResult and onFailure forward to this sink.
     */
    public MultiHolder(ResultSink resultSink) {
        this.kind = 7;
        this.target = resultSink;
    }

    /**
     * Kind 11: apply requires this client to be non-null.
     */
    public MultiHolder(instanceid.RegistrationClient registrationClient) {
        this.kind = 11;
        this.target = registrationClient;
    }

    public MultiHolder(Field field) {
        this.kind = 14;
        this.target = field;
    }

    /**
     * Kind 3: write borrows and returns its copy buffer here.
     */
    public MultiHolder(pool.Pool pool) {
        this.kind = 3;
        this.target = pool;
    }

    /**
     * Kind 13: onComplete finishes this request.
     */
    public MultiHolder(TaskCallback.Request request) {
        this.kind = 13;
        this.target = request;
    }

    public MultiHolder(binding.Binding binding) {
        this.kind = 16;
        this.target = binding;
    }

    /**
     * Kind 8 for the connection callbacks; the options argument is not kept.
     */
    public MultiHolder(ConnectionState connectionState, ConnectionOptions connectionOptions) {
        this.kind = 8;
        this.target = connectionState;
    }

    /**
     * Kind 9: accept sends this data to the service.
     */
    public MultiHolder(ClientWrapper clientWrapper) {
        this.kind = 9;
        this.target = clientWrapper;
    }

    public MultiHolder(control.Handle handle) {
        this.kind = 19;
        this.target = handle;
    }

    @Override
    public void putString(String key, String value) {
        ((PersistableBundle) target).putString(key, value);
    }

    @Override
    public void add(long amount) {
        ((AtomicLong) target).getAndAdd(amount);
    }

    @Override
    public void onChanged(boolean enabled) {
        // The enabled flag is ignored; any change just notifies the session when one exists.
        ServiceHolder serviceHolder = (ServiceHolder) target;
        // Copied to a local once, so the null check and the call use the same reference.
        Session session = serviceHolder.session;
        if (session != null) {
            session.notifyChanged();
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return ((PersistableBundle) target).getBoolean(key, defaultValue);
    }

    /**
     * Valid for kinds 4 and 18, whose constructors create an ArrayList.
     */
    public void addItem(Object obj) {
        ((ArrayList) target).add(obj);
    }

    @Override
    public void putLong(String key, Long value) {
        ((PersistableBundle) target).putLong(key, value);
    }

    /**
     * Missing keys read as 0 here and in getLong, so use containsKey to tell a missing key from a
     * stored zero.
     */
    @Override
    public Integer getInt(String key) {
        return ((PersistableBundle) target).getInt(key);
    }

    @Override
    public Long getLong(String key) {
        return Long.valueOf(((PersistableBundle) target).getLong(key));
    }

    @Override
    public String getString(String key) {
        return ((PersistableBundle) target).getString(key);
    }

    // Adds the elements of an array, collection, iterable or iterator to the list.
    public void addSpread(Object values) {
        // A null argument adds nothing.
        if (values == null) {
            return;
        }
        // Only reference arrays match here, so an int[] falls through to the exception. Arrays are
        // tested before Collection, and Collection before Iterable because every Collection is
        // also Iterable and addAll copies in bulk.
        if (values instanceof Object[]) {
            int length = ((Object[]) values).length;
            if (length > 0) {
                ArrayList list = (ArrayList) target;
                // Grows the list once before copying instead of resizing repeatedly during the
                // add.
                list.ensureCapacity(list.size() + length);
                Collections.addAll((ArrayList) target, (Object[]) values);
            }
        } else if (values instanceof Collection) {
            ((ArrayList) target).addAll((Collection) values);
        } else if (values instanceof Iterable) {
            for (Object value : (Iterable) values) {
                ((ArrayList) target).add(value);
            }
        } else if (values instanceof Iterator) {
            Iterator iterator = (Iterator) values;
            while (iterator.hasNext()) {
                ((ArrayList) target).add(iterator.next());
            }
        } else {
            throw new UnsupportedOperationException("Don't know how to spread " + values.getClass());
        }
    }

    /**
     * The returned view rejects modification but reflects later changes made to the underlying
     * set.
     */
    public Set<Element> getUnmodifiableSet() {
        synchronized ((Set) target) {
            return Collections.unmodifiableSet((Set) target);
        }
    }

    @Override
    public boolean containsKey(String key) {
        return ((PersistableBundle) target).containsKey(key);
    }

    /**
     * A null message is joined as "null", so the sink receives "Internal error: null" in that
     * case.
     */
    @Override
    public void onFailure(Throwable error) {
        try {
            ((ResultSink) target).onError("Internal error: " + error.getMessage());
        } catch (RemoteException e) {
            // A remote failure is logged and not rethrown, so the caller of onFailure never sees
            // it.
            Logger.error("", e);
        }
    }

    /**
     * Valid only for the ArrayList kinds, 4 and 18.
     */
    public int size() {
        return ((ArrayList) target).size();
    }
}
