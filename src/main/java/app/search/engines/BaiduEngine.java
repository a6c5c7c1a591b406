/*
 * Builds Baidu search URL prefixes and reads the pid from CloudConfig on every call.
 */
package app.search.engines;

import app.cloudconfig.CloudConfig;

public class BaiduEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    String pid = CloudConfig.getInstance().getBaiduPid();
    return pid == null || pid.isEmpty() ? "https://m.baidu.com/s?word=" : "https://m.baidu.com/s?from=" + pid + "&word=";
  }

  @Override
  public String getName() {
    return "baidu";
  }

  @Override
  public String getDesktopSearchUrl() {
    String pid = CloudConfig.getInstance().getBaiduPid();
    return pid == null || pid.isEmpty() ? "https://www.baidu.com/s?word=" : "https://www.baidu.com/s?from=" + pid + "&word=";
  }

}
