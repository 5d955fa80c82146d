package com.evravio.callshow.ydlsdq.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravio.callshow.ydlsdq.R;
import com.evravio.callshow.ydlsdq.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ImmersiveHelper;
import androidx.annotation.Nullable;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

/**
 * 关于我们
 */
@Metadata(
        d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\b\u0010\u0005\u001a\u00020\u0006H\u0016\u00a8\u0006\u0007"},
        d2 = {"Lcom/evravio/callshow/ydlsdq/mine/AboutUsActivity;", "Lcom/evravio/callshow/ydlsdq/base/BaseActivity;", "()V", "initData", "", "setContentLayout", "", "app_huaweisddRelease"},
        k = 1,
        mv = {1, 6, 0},
        xi = 48
)
public final class AboutUsActivity extends BaseActivity {
   @NotNull
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   public static final void onBackClicked(AboutUsActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.finish();
   }

   @Override
   public void clearFindViewByIdCache() {
      this.viewCache.clear();
   }

   @Override
   @Nullable
   public View findCachedViewById(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view == null) {
            return null;
         }

         cache.put(id, view);
      }

      return view;
   }

   @Override
   public void initData() {
      ImmersiveHelper immersiveHelper = ImmersiveHelper.INSTANCE;
      RelativeLayout topBar = (RelativeLayout)this.findCachedViewById(R.id.rl_top);
      Intrinsics.checkNotNullExpressionValue(topBar, "rl_top");
      immersiveHelper.fitStatusBar(this, topBar);
      ((ImageView)this.findCachedViewById(R.id.iv_back)).setOnClickListener((clickedView) -> onBackClicked(this, clickedView));
      ((TextView)this.findCachedViewById(R.id.tv_title)).setText("关于我们");
      ((TextView)this.findCachedViewById(R.id.tv_version)).setText(Intrinsics.stringPlus("V", AppUtils.getAppVersionName(this)));
   }

   @Override
   public int setContentLayout() {
      return R.layout.activity_about_us;
   }
}
