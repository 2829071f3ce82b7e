/*
 * Packs several unrelated one-argument functions into one class, with the integer given at
 * construction picking the body, so a single type can stand in for each of them.
 */
package com.example.bubble_app;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.time.InstantKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class CoroutineFunctionAdapter implements Function1 {
    public final int variant;

    public CoroutineFunctionAdapter(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument is cast to the type the chosen branch expects, so passing any other type
        // throws ClassCastException.
        switch (this.variant) {
            case 0:
                // Variant 0 formats a single byte; variants 1 to 6 each pass a Character to a
                // different InstantKt helper.
                return VideoUploadPart.formatByte((Byte) obj);
            case 1:
                return InstantKt.b((Character) obj);
            case 2:
                return InstantKt.e((Character) obj);
            case 3:
                return InstantKt.c((Character) obj);
            case 4:
                return InstantKt.a((Character) obj);
            case 5:
                return InstantKt.f((Character) obj);
            case 6:
                return InstantKt.d((Character) obj);
            // Variants 7 and 8 act as conditional casts over coroutine context elements: the
            // element is returned if it is a dispatcher of the wanted kind, and null otherwise.
            case 7: {
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                return element instanceof CoroutineDispatcher ? element : null;
            }
            case 8: {
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                return element instanceof ExecutorCoroutineDispatcher ? element : null;
            }
            // Any other variant returns its argument unchanged.
            default:
                return obj;
        }
    }
}
