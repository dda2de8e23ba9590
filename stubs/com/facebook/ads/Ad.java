// Stand-in for the Audience Network SDK, which is not served and not rebuilt here.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
