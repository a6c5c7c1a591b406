/*
 * Implements AppComponent by wiring providers together. The constructor runs initialize, which
 * builds one Provider per binding from the Application and a single AppModule, each from providers
 * assigned on earlier lines. Inject helpers then pull values from those providers and push them
 * into fragments through static setter classes, while the getters return provider values directly.
 * Two non-static inner classes form child graphs for offline pages and the browser screen; they
 * read the outer providers, so they share the outer stores. The view-model providers are collected
 * into a class-keyed map that ViewModelFactory searches.
 */
package app.inject;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.adblock.ui.AdblockSettingsFragment;
import app.adblock.ui.AdblockSettingsInjector;
import app.adblock.ui.CustomFiltersFragment;
import app.adblock.ui.CustomFiltersInjector;
import app.adblock.ui.FieldBinder;
import app.adblock.ui.SubscriptionsFragment;

import app.bookmark.BookmarkEditViewModel;
import app.bookmark.BookmarkEditViewModel_Factory;
import app.bookmark.FolderViewModel;
import app.bookmark.FolderViewModel_Factory;
import app.bookmark.ShortcutViewModel;
import app.bookmark.ShortcutViewModelFactory;

import app.bookmarks.BookmarkViewModel;
import app.bookmarks.BookmarkViewModelFactory;

import app.bookmark2.BookmarkStore;
import app.bookmark2.BookmarkStore2;
import bookmark2.BookmarkViewModel_Factory;
import app.bookmark2.CachedBookmarkStoreFactory;
import app.bookmark2.LocalBookmarkStoreFactory;

import bookmark.BookmarkRepository;
import bookmark.BookmarkStoreFactory;

import app.addon.AddonRepository;
import app.addon.AddonStoreFactory;

import app.browser.urlbar.UrlFragmentAccessors;
import app.browser.urlbar.UrlInputFragment;

import app.browser3.BrowserFragment;
import app.browser3.BrowserFragment2;
import app.browser3.BrowserFragmentAccessor;
import app.browser3.BrowserFragmentBinder;
import app.browser3.BrowserFragmentInjector;
import app.browser3.BrowserHost;
import app.browser3.BrowserPresenter;
import app.browser3.BrowserPresenterFactory;

import app.configstore.ConfigStoreApi;
import app.configstore.ConfigStoreFactory;

import app.database.DatabaseProvider;
import app.database.ViaDatabaseHelperFactory;

import app.favorites.Favorites;
import app.favorites.FavoritesStoreFactory;

import app.history.HistoryDao;
import app.history.HistoryDaoFactory;

import app.history2.HistoryViewModel;
import app.history2.HistoryViewModelFactory;

import app.lock.data.AppDataRepositoryProvider;
import app.lock.data.AppDataSource;

import app.offline.OfflineCacheFragment;
import app.offline.OfflinePagesComponent;
import app.offline.OfflinePagesViewModel;
import app.offline.OfflinePagesViewModel_Factory;
import app.offline.PresenterBinder;

import app.proxy.ProxyController;

import app.settings.PreferencesFragment;
import app.settings.PreferencesFragmentInjector;
import app.settings.ProxyFragmentInjector;
import app.settings.ProxySettingsFragment;
import app.settings.SyncFragment;
import app.settings.FragmentInjector;
import app.settings.WebsiteListFragment;
import app.settings.WebsiteListFragmentBinder;
import app.settings.WebsiteSettingsFragment;
import app.settings.WebsiteSettingsInjector;

import app.settings.data.SettingsRepository;
import app.settings.data.SettingsRepositoryFactory;

import app.settings2.MemoryStore;
import app.settings2.MemoryStoreProvider;
import app.settings2.PreferenceStore;
import app.settings2.PreferenceStoreFactory;
import app.settings2.SharedPrefsStore;
import app.settings2.SharedPrefsStoreFactory;

import app.settings3.AppGroupViewModel;
import app.settings3.AppGroupViewModelFactory;
import app.settings3.AppGroupViewModelFactory2;
import app.settings3.DomainFilterViewModel;
import app.settings3.DomainFilterViewModelFactory;
import app.settings3.GlobalToggleViewModel;
import app.settings3.GlobalToggleViewModelFactory;
import app.settings3.ModeViewModel;
import app.settings3.ModeViewModelFactory;
import app.settings3.PageViewModel;
import app.settings3.ProxySelectionViewModel;
import app.settings3.ProxySelectionViewModelFactory;
import app.settings3.RuleViewModel;
import app.settings3.RuleViewModel2;
import app.settings3.RuleViewModelFactory;
import app.settings3.SettingsPresenterFactory;
import app.settings3.UserAgentViewModel;
import app.settings3.UserAgentViewModelFactory;

import app.storage.config.ConfigStore;
import app.storage.config.SqliteConfigStoreFactory;

import app.tabs2.TabStore;

import app.webview.WebViewHandler;

import inject.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import inject.Preconditions;
import inject.SingleCheck;

import feed.FeedSource;

import feedback.ui.FeedbackFragment;
import feedback.ui.FeedbackFragmentHelper;

import files.CachedFileRepositoryFactory;
import files.DownloadsFileSourceFactory;
import files.FileRepository;
import files.FileSource;

import java.util.Map;

import javax.inject.Provider;

import jose.applock.Shell;

import landavio.ShellBinder;

import suggestions.SuggestionRepository;

import webfilter.WebFilterManager;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Used by the website list fragment, most settings view models and the browser presenter; it is
   * built over the SQLite config store.
   */
  public Provider<ConfigStoreApi> configStoreApi;

  /**
   * Holds the Application given to the constructor; contextProvider derives the application
   * context from it.
   */
  public Provider<Application> applicationProvider;

  public Provider<Context> contextProvider;

  public Provider<SharedPrefsStore> sharedPrefsStore;

  public Provider<MemoryStore> memoryStore;

  /**
   * Built from sharedPrefsStore and memoryStore, so initialize must assign those two first.
   */
  public Provider<PreferenceStore> preferenceStore;

  /**
   * Passed to most fragment injectors and to the browser presenter. It is created through
   * ClientFactory, whose get() also starts a filter reload.
   */
  public Provider<WebFilterManager> webFilterManager;

  /**
   * Seven stores are built from this one provider: the bookmark repository, history, favorites,
   * addons, settings, the SQLite config store and the local bookmark store.
   */
  public Provider<DatabaseProvider> databaseProvider;

  public Provider<BookmarkRepository> bookmarkRepository;

  public Provider<BookmarkStore2> bookmarkStore2;

  public Provider<HistoryDao> historyDao;

  public Provider<Favorites> favorites;

  public Provider<AddonRepository> addonRepository;

  public Provider<SettingsRepository> settingsRepository;

  /**
   * Combines five repositories: bookmarks, history, favorites, addons and settings.
   */
  public Provider<AppDataSource> appDataSource;

  public Provider<FeedSource> feedSource;

  /**
   * The database-backed bookmark store that bookmarkStore2 wraps through
   * CachedBookmarkStoreFactory; no getter or injector receives it directly.
   */
  public Provider<BookmarkStore> bookmarkStore;

  public Provider<SuggestionRepository> suggestionRepository;

  public Provider<ConfigStore> sqliteConfigStore;

  public Provider<TabStore> tabStore;

  /**
   * The fifteen view-model providers from here to shortcutViewModel are assigned without a
   * DoubleCheck wrapper, and they are reached only through viewModelCreators.
   */
  public Provider<HistoryViewModel> historyViewModel;

  public Provider<ProxySelectionViewModel> proxySelectionViewModel;

  public Provider<RuleViewModel> ruleViewModel;

  public Provider<UserAgentViewModel> userAgentViewModel;

  public Provider<PageViewModel> pageViewModel;

  public Provider<DomainFilterViewModel> domainFilterViewModel;

  public Provider<RuleViewModel2> ruleViewModel2;

  public Provider<GlobalToggleViewModel> globalToggleViewModel;

  public Provider<ModeViewModel> modeViewModel;

  public Provider<AppGroupViewModel> appGroupViewModel;

  /**
   * Fully qualified because app.bookmarks.BookmarkViewModel already holds the simple name, which
   * bookmarkListViewModel uses.
   */
  public Provider<bookmark2.BookmarkViewModel> bookmarkViewModel;

  public Provider<BookmarkEditViewModel> bookmarkEditViewModel;

  public Provider<FolderViewModel> folderViewModel;

  public Provider<BookmarkViewModel> bookmarkListViewModel;

  public Provider<ShortcutViewModel> shortcutViewModel;

  /**
   * Maps each view-model class to its provider; ViewModelFactory looks requests up here by exact
   * class first.
   */
  public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelCreators;

  public Provider<ViewModelFactory> viewModelFactory;

  public Provider<ProxyController> proxyController;

  public Provider<WebViewHandler> webViewHandler;

  /**
   * AppComponentFactory creates the AppModule, and this constructor only passes it on to
   * initialize. No field keeps the module, so the factories built there hold the only references
   * to it.
   */
  public DaggerAppComponent(AppModule appModuleParam, Application applicationParam) {

    initialize(appModuleParam, applicationParam);
  }

  /**
   * Gives the Shell the preference store and the proxy controller; both values are read from their
   * providers at injection time.
   */
  public Shell injectShell(Shell instance) {
    ShellBinder.setSettings(instance, preferenceStore.get());
    ShellBinder.setStartupLoader(instance, proxyController.get());
    return instance;
  }

  /**
   * Fills the PreferencesFragment with the preferences, the filter manager and bookmarkStore2, the
   * cached bookmark store.
   */
  public PreferencesFragment injectLoginActivity(PreferencesFragment instance) {
    PreferencesFragmentInjector.setPrefs(instance, preferenceStore.get());
    PreferencesFragmentInjector.setFilterManager(instance, webFilterManager.get());
    PreferencesFragmentInjector.setBookmarkStore(instance, bookmarkStore2.get());
    return instance;
  }

  public AdblockSettingsFragment injectMainActivity(AdblockSettingsFragment instance) {
    AdblockSettingsInjector.setFilterManager(instance, webFilterManager.get());
    AdblockSettingsInjector.setPrefs(instance, preferenceStore.get());
    return instance;
  }

  /**
   * Sets the filter manager as the fragment's local store. SyncFragment reaches this helper
   * through inject2.
   */
  public SyncFragment injectSetupActivity(SyncFragment instance) {
    FragmentInjector.setLocalStore(instance, webFilterManager.get());
    FragmentInjector.setUserPrefs(instance, preferenceStore.get());
    return instance;
  }

  public CustomFiltersFragment injectFragment(CustomFiltersFragment instance) {
    CustomFiltersInjector.setFilterManager(instance, webFilterManager.get());
    return instance;
  }

  /**
   * Calls suggestionRepository.get(), which can run AppModule.provideTaskQueue and so read
   * BaseApplication.getInstance() through ComponentLocator.
   */
  public UrlInputFragment injectDialog(UrlInputFragment instance) {
    UrlFragmentAccessors.setTabModel(instance, preferenceStore.get());
    UrlFragmentAccessors.setSuggestionProvider(instance, suggestionRepository.get());
    return instance;
  }

  /**
   * Gives FeedbackFragment the preferences and the FeedCache-backed feed source, whose client id
   * and secret were read from preferences when that source was built.
   */
  public FeedbackFragment injectWorker(FeedbackFragment instance) {
    FeedbackFragmentHelper.setPresenter(instance, preferenceStore.get());
    FeedbackFragmentHelper.setSyncManager(instance, feedSource.get());
    return instance;
  }

  public SubscriptionsFragment injectService(SubscriptionsFragment instance) {
    FieldBinder.setLoader(instance, webFilterManager.get());
    FieldBinder.setPrefs(instance, preferenceStore.get());
    return instance;
  }

  public WebsiteListFragment injectPresenter(WebsiteListFragment instance) {
    WebsiteListFragmentBinder.setStore(instance, configStoreApi.get());
    return instance;
  }

  /**
   * Fills BrowserFragment2 with the tab store; the separate BrowserFragment is injected by the
   * BrowserComponent child graph instead.
   */
  public BrowserFragment2 injectBrowserFragment(BrowserFragment2 instance) {
    BrowserFragmentAccessor.setRepository(instance, tabStore.get());
    return instance;
  }

  public ProxySettingsFragment injectReceiver(ProxySettingsFragment instance) {
    ProxyFragmentInjector.setProxyController(instance, proxyController.get());
    return instance;
  }

  public WebsiteSettingsFragment injectProvider(WebsiteSettingsFragment instance) {
    WebsiteSettingsInjector.setPrefs(instance, preferenceStore.get());
    return instance;
  }

  /**
   * Entry point for building the graph: callers get a factory and pass it the Application.
   */
  public static AppComponent.Factory factory() {
    return new AppComponentFactory();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public void initialize(final AppModule appModuleParam, final Application applicationParam) {
    // Order matters in this method. Each factory receives the current value of the fields it
    // depends on, so reading a field before its own assignment would hand that factory null.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // The application context, shared as the Context for every file, preference and database
    // factory below.
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam, applicationProvider));
    this.sharedPrefsStore = DoubleCheck.provider(SharedPrefsStoreFactory.create(contextProvider));
    this.memoryStore = DoubleCheck.provider(MemoryStoreProvider.getInstance());
    this.preferenceStore = DoubleCheck.provider(PreferenceStoreFactory.create(sharedPrefsStore, memoryStore));
    // Needs both contextProvider and preferenceStore, since AppModule.createClient reads the
    // filter-enabled flag from the preferences.
    this.webFilterManager = DoubleCheck.provider(ClientFactory.create(appModuleParam, contextProvider, preferenceStore));
    // All the repositories that follow take this same databaseProvider.
    this.databaseProvider = DoubleCheck.provider(ViaDatabaseHelperFactory.create(contextProvider));
    this.bookmarkRepository = DoubleCheck.provider(BookmarkStoreFactory.create(databaseProvider));
    this.historyDao = DoubleCheck.provider(HistoryDaoFactory.create(databaseProvider));
    this.favorites = DoubleCheck.provider(FavoritesStoreFactory.create(databaseProvider));
    this.addonRepository = DoubleCheck.provider(AddonStoreFactory.create(databaseProvider));
    this.settingsRepository = DoubleCheck.provider(SettingsRepositoryFactory.fromProvider(databaseProvider));
    // Uses the five repositories assigned just above, so it has to come after them.
    this.appDataSource = DoubleCheck.provider(AppDataRepositoryProvider.createProvider(bookmarkRepository, historyDao, favorites, addonRepository, settingsRepository));
    this.sqliteConfigStore = DoubleCheck.provider(SqliteConfigStoreFactory.create(databaseProvider));
    this.configStoreApi = DoubleCheck.provider(ConfigStoreFactory.of(sqliteConfigStore));
    // Built by StorageFactory from AppModule.provideStorageDir, which reads the client id and
    // secret from the preference store.
    this.feedSource = DoubleCheck.provider(StorageFactory.create(appModuleParam, contextProvider, preferenceStore));
    this.bookmarkStore = DoubleCheck.provider(LocalBookmarkStoreFactory.create(databaseProvider));
    // bookmarkStore2 is the cached layer over bookmarkStore. The getters, fragments, view models
    // and browser presenter all receive this layer.
    this.bookmarkStore2 = DoubleCheck.provider(CachedBookmarkStoreFactory.create(bookmarkStore));
    // Takes only the module. Its dependencies are fetched through ComponentLocator when the
    // repository is built, not from the providers here.
    this.suggestionRepository = DoubleCheck.provider(TaskQueueFactory.create(appModuleParam));
    this.tabStore = DoubleCheck.provider(ProfileFactory.create(appModuleParam, contextProvider));
    // From here on, the factories take the stores built above, so appDataSource, bookmarkStore2,
    // configStoreApi and preferenceStore must all be assigned by now.
    this.historyViewModel = HistoryViewModelFactory.create(appDataSource, bookmarkStore2, preferenceStore);
    this.proxySelectionViewModel = ProxySelectionViewModelFactory.create(configStoreApi, preferenceStore);
    this.ruleViewModel = RuleViewModelFactory.create(configStoreApi, preferenceStore);
    this.userAgentViewModel = UserAgentViewModelFactory.create(appDataSource, configStoreApi, preferenceStore);
    this.pageViewModel = AppGroupViewModelFactory.create(configStoreApi, preferenceStore);
    this.domainFilterViewModel = DomainFilterViewModelFactory.create(configStoreApi, preferenceStore);
    this.ruleViewModel2 = SettingsPresenterFactory.create(configStoreApi, preferenceStore);
    this.globalToggleViewModel = GlobalToggleViewModelFactory.create(configStoreApi, preferenceStore);
    this.modeViewModel = ModeViewModelFactory.create(configStoreApi, preferenceStore);
    this.appGroupViewModel = AppGroupViewModelFactory2.create(configStoreApi, preferenceStore);
    this.bookmarkViewModel = BookmarkViewModel_Factory.create(appDataSource, bookmarkStore2);
    this.bookmarkEditViewModel = BookmarkEditViewModel_Factory.create(appDataSource, bookmarkStore2);
    this.folderViewModel = FolderViewModel_Factory.create(bookmarkStore2);
    this.bookmarkListViewModel = BookmarkViewModelFactory.create(bookmarkStore2, preferenceStore);
    this.shortcutViewModel = ShortcutViewModelFactory.create(bookmarkStore2);
    // builder(15) sets the expected size, matching the fifteen put calls. Each raw Provider cast
    // lets a typed view-model provider stand in as a Provider<ViewModel>.
    this.viewModelCreators = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(15).put(HistoryViewModel.class, (Provider) historyViewModel).put(ProxySelectionViewModel.class, (Provider) proxySelectionViewModel).put(RuleViewModel.class, (Provider) ruleViewModel).put(UserAgentViewModel.class, (Provider) userAgentViewModel).put(PageViewModel.class, (Provider) pageViewModel).put(DomainFilterViewModel.class, (Provider) domainFilterViewModel).put(RuleViewModel2.class, (Provider) ruleViewModel2).put(GlobalToggleViewModel.class, (Provider) globalToggleViewModel).put(ModeViewModel.class, (Provider) modeViewModel).put(AppGroupViewModel.class, (Provider) appGroupViewModel).put(bookmark2.BookmarkViewModel.class, (Provider) bookmarkViewModel).put(BookmarkEditViewModel.class, (Provider) bookmarkEditViewModel).put(FolderViewModel.class, (Provider) folderViewModel).put(BookmarkViewModel.class, (Provider) bookmarkListViewModel).put(ShortcutViewModel.class, (Provider) shortcutViewModel).build();
    // The map is fetched from viewModelCreators whenever ViewModelFactoryProvider.get runs, and
    // that call is wrapped in DoubleCheck here.
    this.viewModelFactory = DoubleCheck.provider(ViewModelFactoryProvider.create(viewModelCreators));
    // The Shell injector and ProxySettingsFragment read this controller.
    this.proxyController = DoubleCheck.provider(ConfigFactory.create(appModuleParam, contextProvider));
    this.webViewHandler = DoubleCheck.provider(StoreFactory.create(appModuleParam, contextProvider));
  }

  @Override
  public void inject(final PreferencesFragment loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @Override
  public void inject(final AdblockSettingsFragment mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(final SubscriptionsFragment service) {
    injectService(service);
  }

  @Override
  public void inject(final Shell shell) {
    injectShell(shell);
  }

  @Override
  public void inject2(final SyncFragment setupActivity) {
    injectSetupActivity(setupActivity);
  }

  @Override
  public void inject(final CustomFiltersFragment fragment) {
    injectFragment(fragment);
  }

  @Override
  public void inject(final UrlInputFragment dialog) {
    injectDialog(dialog);
  }

  @Override
  public void inject(final FeedbackFragment worker) {
    injectWorker(worker);
  }

  @Override
  public void inject(final WebsiteListFragment dialog) {
    injectPresenter(dialog);
  }

  @Override
  public void inject(final BrowserFragment2 browserFragment) {
    injectBrowserFragment(browserFragment);
  }

  @Override
  public void inject(final ProxySettingsFragment receiver) {
    injectReceiver(receiver);
  }

  @Override
  public void inject(final WebsiteSettingsFragment provider) {
    injectProvider(provider);
  }

  @Override
  public OfflinePagesComponent.Provider newFeatureBuilder() {
    return new FeatureComponentBuilder();
  }

  @Override
  public BrowserFragmentInjector.Factory newBrowserBuilder() {
    return new BrowserComponentBuilder();
  }

  @Override
  public ViewModelProvider.Factory getViewModelFactory() {
    return viewModelFactory.get();
  }

  @Override
  public BookmarkStore2 getBillingClient() {
    return bookmarkStore2.get();
  }

  @Override
  public PreferenceStore getSettings() {
    return preferenceStore.get();
  }

  @Override
  public ConfigStoreApi getAppLockManager() {
    return configStoreApi.get();
  }

  @Override
  public AppDataSource getSyncManager() {
    return appDataSource.get();
  }

  @Override
  public WebViewHandler getStore() {
    return webViewHandler.get();
  }

  @Override
  public WebFilterManager getSessionManager() {
    return webFilterManager.get();
  }

  @Override
  public TabStore getProfileManager() {
    return tabStore.get();
  }

  public static final class AppComponentFactory implements AppComponent.Factory {
    @Override
    public AppComponent create(Application applicationParam) {
      // The Application goes through Preconditions.checkNotNull before a fresh AppModule and
      // component are built; each call creates a separate component.
      Preconditions.checkNotNull(applicationParam);
      return new DaggerAppComponent(new AppModule(), applicationParam);
    }
  }

  /**
   * Non-static, so each builder belongs to the DaggerAppComponent that created it; each create()
   * returns a new FeatureComponent.
   */
  public final class FeatureComponentBuilder implements OfflinePagesComponent.Provider {
    @Override
    public OfflinePagesComponent create() {
      return new FeatureComponent();
    }
  }

  public final class BrowserComponentBuilder implements BrowserFragmentInjector.Factory {
    @Override
    public BrowserFragmentInjector create(BrowserHost browserHostParam) {
      // The host is checked before the child graph is built; each call gives a new
      // BrowserComponent with its own presenter provider.
      Preconditions.checkNotNull(browserHostParam);
      return new BrowserComponent(browserHostParam);
    }
  }

  /**
   * Child graph for the offline cache screen. It reads the outer contextProvider, so its file
   * source sees the same application context as the rest of the app.
   */
  public final class FeatureComponent implements OfflinePagesComponent {
    // Qualified because OfflinePagesComponent declares its own Provider type.
    public javax.inject.Provider<FileSource> fileSource;

    /**
     * Built on fileSource, so initialize assigns fileSource first.
     */
    public javax.inject.Provider<FileRepository> fileRepository;

    /**
     * Wrapped in SingleCheck, whereas the two file providers are wrapped in DoubleCheck.
     */
    public javax.inject.Provider<OfflinePagesViewModel> offlinePagesViewModel;

    public FeatureComponent() {

      initialize();
    }

    public OfflineCacheFragment injectOfflineCacheFragment(OfflineCacheFragment instance) {
      PresenterBinder.setPresenter(instance, offlinePagesViewModel.get());
      return instance;
    }

    public void initialize() {
      // contextProvider here is the outer component's field.
      this.fileSource = DoubleCheck.provider(DownloadsFileSourceFactory.create(contextProvider));
      this.fileRepository = DoubleCheck.provider(CachedFileRepositoryFactory.create(fileSource));
      this.offlinePagesViewModel = SingleCheck.create(OfflinePagesViewModel_Factory.create(fileRepository));
    }

    @Override
    public void inject(final OfflineCacheFragment fragment) {
      injectOfflineCacheFragment(fragment);
    }
  }

  /**
   * Child graph for BrowserFragment, created once per BrowserHost. Only the host and the presenter
   * providers belong to it; every other input comes from the outer providers.
   */
  public final class BrowserComponent implements BrowserFragmentInjector {
    public Provider<BrowserHost> browserHost;

    public Provider<BrowserPresenter> browserPresenter;

    public BrowserComponent(BrowserHost browserHostParam) {

      initialize(browserHostParam);
    }

    public BrowserFragment injectBrowserFragment(BrowserFragment instance) {
      BrowserFragmentBinder.setPresenter(instance, browserPresenter.get());
      // The preference store comes from the outer component, the same provider the other fragments
      // use.
      BrowserFragmentBinder.setPrefs(instance, preferenceStore.get());
      return instance;
    }

    public void initialize(final BrowserHost browserHostParam) {
      // The host is turned into a provider so the presenter factory can take it alongside the
      // outer providers.
      this.browserHost = InstanceFactory.create(browserHostParam);
      // The presenter takes nine inputs: the host plus eight outer providers, including tabStore
      // and suggestionRepository. All eight are already assigned, because the outer constructor
      // runs initialize before any child can exist.
      this.browserPresenter = DoubleCheck.provider(BrowserPresenterFactory.create(browserHost, preferenceStore, appDataSource, configStoreApi, webFilterManager, feedSource, bookmarkStore2, suggestionRepository, tabStore));
    }

    @Override
    public void inject(final BrowserFragment browserFragment) {
      injectBrowserFragment(browserFragment);
    }
  }
}
