/*
 * Builds Sogou search URLs from the CloudConfig pid, which is read on each call.
 */
package app.search.engines;

import app.cloudconfig.CloudConfig;

public class SogouEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    String pid = CloudConfig.getInstance().getSougouPid();
    return pid == null || pid.isEmpty() ? "https://wap.sogou.com/web/sl?keyword=" : "https://wap.sogou.com/web/sl?bid=sogou-mobb-" + pid + "&keyword=";
  }

  @Override
  public String getName() {
    return "sougou";
  }

  @Override
  public String getDesktopSearchUrl() {
    String pid = CloudConfig.getInstance().getSougouPid();
    return pid == null || pid.isEmpty() ? "https://www.sogou.com/web?query=" : getMobileSearchUrl();
  }

}
