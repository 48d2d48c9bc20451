// Stand-in for the Five SDK's ad listener.
package com.five_corp.ad;

public interface FiveAdListener {
    enum ErrorCode {
        NO_AD
    }

    void onFiveAdLoad(FiveAdInterface f);

    void onFiveAdError(FiveAdInterface f, ErrorCode errorCode);

    void onFiveAdStart(FiveAdInterface f);

    void onFiveAdViewThrough(FiveAdInterface f);

    void onFiveAdImpressionImage(FiveAdInterface f);

    void onFiveAdPause(FiveAdInterface f);

    void onFiveAdResume(FiveAdInterface f);

    void onFiveAdReplay(FiveAdInterface f);

    void onFiveAdClick(FiveAdInterface f);

    void onFiveAdClose(FiveAdInterface f);

    void onFiveAdStall(FiveAdInterface f);

    void onFiveAdRecover(FiveAdInterface f);
}
