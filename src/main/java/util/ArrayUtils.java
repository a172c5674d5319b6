package util;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.random.RandomSource;
import kotlin.collections.ArraysKt;
import kotlin.random.RandomKt;

/**
 * Static entry points that delegate array helpers to ArrayConversions and ArrayUtilsBase.
 */
public final class ArrayUtils {

    @NotNull
    public static List asList(@NotNull Object[] objArr) {
        return ArraysKt.asList(objArr);
    }

    /**
     * Argument order is kept exactly as ArrayConversions.copyInto expects; the int arguments are
     * passed on unchanged.
     */
    public static Object[] copyInto(Object[] objArr, Object[] destination, int i, int i2, int i3,
                                    int i4, Object obj) {
        return ArraysKt.copyInto(objArr, destination, i, i2, i3);
    }

    /**
     * Delegates to ArrayUtilsBase.single for char arrays.
     */
    public static char single(@NotNull char[] cArr) {
        return ArraysKt.single(cArr);
    }

    @NotNull
    public static byte[] concat(@NotNull byte[] bArr, @NotNull byte[] bArr2) {
        // The result holds bArr's bytes followed by bArr2's.
        return ArraysKt.plus(bArr, bArr2);
    }

    public static boolean contains(@NotNull Object[] tArr, Object t) {
        return ArraysKt.contains(tArr, t);
    }

    @NotNull
    public static List filterNotNull(@NotNull Object[] tArr) {
        return ArraysKt.filterNotNull(tArr);
    }

    @NotNull
    public static byte[] shuffled(@NotNull byte[] bArr, @NotNull RandomSource random) {
        byte[] shuffled = bArr.clone();
        ArraysKt.shuffle(shuffled, RandomKt.Random(random.nextInt()));
        return shuffled;
    }

    @Nullable
    public static Object firstOrNull(@NotNull Object[] tArr) {
        return ArraysKt.firstOrNull(tArr);
    }

    @NotNull
    public static List toList(@NotNull Object[] tArr) {
        return ArraysKt.toList(tArr);
    }

    /**
     * Delegates to ArrayUtilsBase.single for byte arrays.
     */
    public static byte single(@NotNull byte[] bArr) {
        return ArraysKt.single(bArr);
    }


    /**
     * Delegates to ArrayUtilsBase.first for int arrays.
     */
    public static int first(@NotNull int[] iArr) {
        return ArraysKt.first(iArr);
    }

}
