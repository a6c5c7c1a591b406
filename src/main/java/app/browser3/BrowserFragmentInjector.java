package app.browser3;

/**
 * 浏览器Fragment注入器接口
 * 
 * 功能：
 * - 定义依赖注入方法
 */
public interface BrowserFragmentInjector {
    /**
     * 注入BrowserFragment实例
     * 
     * @param browserFragment 浏览器Fragment
     */
    void inject(BrowserFragment browserFragment);

    /**
     * 注入器工厂接口
     */
    interface Factory {
        /**
         * 创建浏览器Fragment注入器
         * 
         * @param browserHost 浏览器宿主
         * @return 注入器实例
         */
        BrowserFragmentInjector create(BrowserHost browserHost);
    }
}
