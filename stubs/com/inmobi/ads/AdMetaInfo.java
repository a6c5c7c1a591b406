// Stand-in for com.inmobi.ads.AdMetaInfo, the details of a loaded InMobi ad. The InMobi ad service
// is not rebuilt here and loads no ad, so none is ever handed out by the stand-ins.
package com.inmobi.ads;

public class AdMetaInfo {

    public AdMetaInfo() {
    }
}
