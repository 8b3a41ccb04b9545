// Stand-in for the Xiaomi ad SDK (not the real SDK): loads one template (native) ad on the main looper.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate extends MMAdLoader {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> list);
        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String unitId) {
        super(context, unitId);
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        loadAsync(listener::onTemplateAdLoadError, () -> listener.onTemplateAdLoaded(
                Collections.singletonList(new MMTemplateAd(unitId, containerOf(config)))));
    }
}
