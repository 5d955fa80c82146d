/*
 * Defines an abstract entry that supplies an optional timestamp and a transform hook, and orders
 * two entries by comparing the getTime values of their timestamps.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ComparableEntry {

    /**
     * 获取时光戳
     */
    @Nullable
    public abstract TimeStamp<?> getTimestamp();

    @Nullable
    public abstract Object transform(@Nullable Object source);

    // 重写 Object 方法
    @NonNull
    @Override
    public String toString() {
        return ObjectDebug.getClassSimpleName(this) + "@" + ObjectDebug.getHexAddress(this);
    }

    /**
     * 判定是 Entry 的时间比另外一个 Entry 时间小
     *
     * @param entry 比较对象
     */
    public final boolean isEarlierThan(@NonNull ComparableEntry entry) {
        TimeStamp<?> timeStamp = getTimestamp();
        if (timeStamp != null) {
            TimeStamp<?> otherTimeStamp = entry.getTimestamp();
            // An entry with no timestamp, or compared against one with none, is never earlier;
            // equal times also give false, so the check is strict.
            return otherTimeStamp != null && timeStamp.getTime() < otherTimeStamp.getTime();
        }
        return false;
    }
}
