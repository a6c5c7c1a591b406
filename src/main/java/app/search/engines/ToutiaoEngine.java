/*
 * Builds Toutiao search URLs; desktop and mobile share one URL that depends on the CloudConfig
 * pid.
 */
package app.search.engines;

import app.cloudconfig.CloudConfig;

public class ToutiaoEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    String pid = CloudConfig.getInstance().getToutiaoPid();
    return pid == null || pid.isEmpty() ? "https://so.toutiao.com/search/?keyword=" : "https://so.toutiao.com/search?keyword=%@" + pid;
  }

  @Override
  public String getName() {
    return "toutiao";
  }

  @Override
  public String getDesktopSearchUrl() {
    return getMobileSearchUrl();
  }

}
