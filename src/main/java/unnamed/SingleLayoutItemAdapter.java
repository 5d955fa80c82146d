/*
 * Provides the base for list adapters that inflate every item from one layout. Each view holder
 * wraps a view inflated into the parent from the layout ID that a subclass returns from
 * getItemLayoutId.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.util.AdapterUtilsKt;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import kotlin.jvm.internal.Intrinsics;

public abstract class SingleLayoutItemAdapter<T> extends BaseItemAdapter<T, BaseViewHolder> {

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The viewType is ignored, so every row uses the same layout.
        return new BaseViewHolder(AdapterUtilsKt.getItemView(parent, getItemLayoutId()));
    }

    /**
     * 布局 ID
     */
    @LayoutRes
    public abstract int getItemLayoutId();

}
