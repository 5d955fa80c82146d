package unnamed;

import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Every item inflates the same layout from getItemLayoutId, whatever its viewType.
 */
public abstract class SingleLayoutItemAdapter<T> extends BaseItemAdapter<T, BaseViewHolder> {

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        KotlinChecks.checkParameterIsNotNull(parent, "parent");
        return new BaseViewHolder(ViewInflater.getItemView(parent, getItemLayoutId()));
    }

    /**
     * 布局 ID
     */
    @LayoutRes
    public abstract int getItemLayoutId();

}
