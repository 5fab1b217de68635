// Stand-in for the Banner library's com.youth.banner.listener.OnBannerListener (served by no registry):
// told the position of the image shown when the banner is clicked.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
