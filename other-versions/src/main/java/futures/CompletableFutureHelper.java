package futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.BiFunction;

import kotlinx.coroutines.future.b_2;

/**
 * Raw future types accept any value type, so unchecked warnings are suppressed.
 */
@SuppressWarnings("all")
public final class CompletableFutureHelper {
    public static void complete(CompletableFuture completableFuture, Object value) {
        completableFuture.complete(value); // Completes with the specified value if not already completed
    }

    public static void completeExceptionally(CompletableFuture completableFuture, Throwable throwable) {
        completableFuture.completeExceptionally(throwable); // Completes with Exception if not already completed
    }

    /**
     * The function is called with (result, null) on success or (null, exception) on failure.
     */
    public static void handleWithFunction(CompletionStage completionStage, BiFunction function) {
        completionStage.handle(function); //Returns a new CompletionStage that executes function with the result or the exception of this stage
    }

    public static void handleWithCoroutine(CompletionStage completionStage, b_2 function) {
        completionStage.handle(function); //Returns a new CompletionStage that executes the handler with the result or the exception of this stage
    }

}
