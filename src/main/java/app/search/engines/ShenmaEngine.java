/*
 * Builds Shenma mobile search URLs from the CloudConfig pid, which is read on each call; desktop
 * uses the same URL.
 */
package app.search.engines;

import app.cloudconfig.CloudConfig;

public class ShenmaEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    String pid = CloudConfig.getInstance().getShenmaPid();
    return pid == null || pid.isEmpty() ? "https://yz.m.sm.cn/s?q=" : "https://yz.m.sm.cn/s?from=" + pid + "&q=";
  }

  @Override
  public String getName() {
    return "shenma";
  }

  @Override
  public String getDesktopSearchUrl() {
    return getMobileSearchUrl();
  }

}
