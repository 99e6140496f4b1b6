/*
 * Static helpers for Kotlin-style runtime checks, coroutine start-up and failure handling, and
 * cancelling tagged HTTP calls. The null checks throw NullPointerException and trim its trace
 * through sanitizeStackTrace, and checkParameterNotNull also walks the current stack to name the
 * caller. toFailureResult, throwOnFailure and startCoroutine share the Result.Failure form: the
 * first wraps a throwable, the second unwraps and throws it, and the third reports a start-up
 * failure to the completion before rethrowing. The class keeps no state.
 */
package target;

import android.text.TextUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerImplKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.Arrays;
import java.util.Iterator;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import kotlin.internal.PlatformImplementationsKt;

import kotlin.reflect.KClass;

public class CoroutineUtilsKt {
    /**
     * The call is skipped when both throwables are the same object, because
     * Throwable.addSuppressed rejects self-suppression with IllegalArgumentException.
     */
    public static final void addSuppressed(Throwable throwable, Throwable exception) {
        checkParameterNotNull(throwable, "<this>");
        checkParameterNotNull(exception, "exception");
        if (throwable != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(throwable, exception);
        }

    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Cancels each queued, then each running, call on the EasyConfig OkHttp client whose request
     * tag, turned into a string, equals tag; for tag "login", a call tagged "login" is cancelled.
     * Handler messages whose what is tag.hashCode() are then removed. A null tag does nothing.
     */
    public static void cancelAllByTag(String tag) {
        if (tag != null) {
            OkHttpClient okHttpClient = EasyConfig.getInstance().getClient();
            Iterator iterator = okHttpClient.dispatcher().queuedCalls().iterator();

            Call call;
            Object requestTag;
            while(iterator.hasNext()) {
                call = (Call)iterator.next();
                requestTag = call.request().tag();
                if (requestTag != null && TextUtils.equals(tag, String.valueOf(requestTag))) {
                    call.cancel();
                }
            }

            iterator = okHttpClient.dispatcher().runningCalls().iterator();

            while(iterator.hasNext()) {
                call = (Call)iterator.next();
                requestTag = call.request().tag();
                if (requestTag != null && TextUtils.equals(tag, String.valueOf(requestTag))) {
                    call.cancel();
                }
            }

            EasyUtils.getHandler().removeMessages(tag.hashCode());
        }

    }

    /**
     * The null checks trim the new exception's trace with sanitizeStackTrace, so its first frame
     * is the caller outside this class.
     */
    public static void checkNotNull(Object object) {
        if (object == null) {
            NullPointerException exception = new NullPointerException();
            sanitizeStackTrace(exception, CoroutineUtilsKt.class.getName());
            throw exception;
        }
    }

    public static void checkNotNullWithMessage(Object object,
                                               String message) {
        if (object == null) {
            NullPointerException exception = new NullPointerException(message);
            sanitizeStackTrace(exception, CoroutineUtilsKt.class.getName());
            throw exception;
        }
    }

    /**
     * The exception message is message followed by the suffix " must not be null".
     */
    public static void requireNotNull(Object object,
                                      String message) {
        if (object == null) {
            NullPointerException exception = new NullPointerException(message + " must not be null");
            sanitizeStackTrace(exception, CoroutineUtilsKt.class.getName());
            throw exception;
        }
    }

    /**
     * Walks the current stack to the first frame of this class, then past every consecutive frame
     * of it, to reach the outside caller. If Foo.bar passes a null exception to addSuppressed, the
     * checkParameterNotNull and addSuppressed frames are skipped and the message names method
     * Foo.bar, parameter exception.
     */
    public static void checkParameterNotNull(Object object, String name) {
        if (object == null) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String thisName = CoroutineUtilsKt.class.getName();
            int index;
            for (index = 0; !stackTrace[index].getClassName().equals(thisName) ; index++) {
            }
            while (stackTrace[index].getClassName().equals(thisName)) {
                index++;
            }

            StackTraceElement caller = stackTrace[index];

            String message = "Parameter specified as non-null is null: method " +
                    caller.getClassName() + "." + caller.getMethodName() + ", parameter " + name;
            NullPointerException exception = new NullPointerException(message);
            sanitizeStackTrace(exception, CoroutineUtilsKt.class.getName());
            throw exception;
        }
    }

    /**
     * Accepts 1 and above; 0 or any negative value throws IllegalArgumentException.
     */
    public static final void requirePositiveParallelism(int parallelism) {
        boolean positive = true;
        if (parallelism < 1) {
            positive = false;
        }

        if (!positive) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }

    /**
     * Wraps the exception in a Result.Failure so it can be passed to resumeWith as a failed
     * result.
     */
    public static final Object toFailureResult(Throwable exception) {
        checkParameterNotNull(exception, "exception");
        return new Result.Failure(exception);
    }

    // Maps a primitive class to its boxed counterpart.
    public static final Class getJavaObjectType(KClass kotlinClass) {
        checkParameterNotNull(kotlinClass, "<this>");
        // The KClass must implement ClassBasedDeclarationContainer, since it is cast to reach the
        // Java class.
        Class type = ((ClassBasedDeclarationContainer) kotlinClass).getJClass();
        if (!type.isPrimitive()) {
            return type;
        }
        // Each primitive name maps to its wrapper, for example int to Integer.class and void to
        // Void.class.
        switch (type.getName()) {
            case "double":
                type = Double.class;
                break;
            case "int":
                type = Integer.class;
                break;
            case "byte":
                type = Byte.class;
                break;
            case "char":
                type = Character.class;
                break;
            case "long":
                type = Long.class;
                break;
            case "void":
                type = Void.class;
                break;
            case "boolean":
                type = Boolean.class;
                break;
            case "float":
                type = Float.class;
                break;
            case "short":
                type = Short.class;
                break;
            default:
                break;
        }
        return type;
    }

    public static void unsupportedReified() {
        throw new UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }

    // Drops all frames up to and including the last one of the given class.
    public static Throwable sanitizeStackTrace(Throwable throwable,String className) {
        StackTraceElement[] array = throwable.getStackTrace();
        int size = array.length;
        // Scanning to the end keeps the last matching index; with no match, index stays -1 and the
        // whole trace is kept. For frames CoroutineUtilsKt, Foo.bar, Main.run, index is 0 and the
        // trace becomes Foo.bar, Main.run.
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (className.equals(array[i].getClassName())) {
                index = i;
            }
        }
        array = Arrays.copyOfRange(array, index + 1, size);
        throwable.setStackTrace(array);
        return throwable;
    }

    /**
     * Creates a coroutine from block with receiver and completion, wraps it with the context's
     * interceptor and resumes it with Unit so the block starts running. If any of this throws,
     * completion is resumed with the failure and the throwable is rethrown to the caller.
     */
    public static void startCoroutine(Function2 block,
                                      Object receiver, Continuation completion, Function1 onCancellation, int mask) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)), Unit.INSTANCE, null);
        } catch (Throwable exception) {
            completion.resumeWith(toFailureResult(exception));
            throw exception;
        }
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Since T is erased, the cast is unchecked and does nothing at run time; the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
        // that the path ends.
        throw (T) thrown;
    }

    /**
     * Returns normally for any value that is not a Result.Failure.
     */
    public static final void throwOnFailure(Object value) {
        // The stored exception is thrown inside try and caught so it can leave through rethrow,
        // which lets a checked Throwable escape without a throws clause.
        try {
            if (value instanceof Result.Failure) {
                throw ((Result.Failure) value).exception;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Uses the context's CoroutineExceptionHandler when there is one. Otherwise, or when that
     * handler throws, the exception goes to handleCoroutineExceptionImpl.
     */
    public static final void handleUncaughtException(CoroutineContext context,
                                                     Throwable exception) {
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        }catch (Throwable throwable){
            Throwable errorException = null;
            // When the handler throws something new, that throwable is wrapped and the original
            // exception attached as suppressed, so neither is lost; when the handler rethrows the
            // original, it is passed on as is.
            if (exception != throwable) {
                errorException = new RuntimeException("Exception while trying to handle coroutine exception", throwable);
                addSuppressed(errorException, exception);
            }else {
                errorException = exception;
            }
            CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, errorException);
            return;
        }
        CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
    }
}
