/*
 * Wires the app's dependency graph for Android injection: it builds one object that can fill in
 * the App and a fixed set of activities and fragments with their dependencies. Building the
 * component runs initialize, which stores one builder provider per activity or fragment type and a
 * single memoized SceneRepository provider. inject2 hands the App an activity dispatcher and a
 * service dispatcher. The activity dispatcher maps each activity class to its provider, which
 * returns a fresh subcomponent builder on each get. MainActivity's subcomponent in turn builds a
 * fragment dispatcher from the two fragment providers held here. Every provider field must be set
 * before any injection, which the constructor ensures by calling initialize first.
 */
package com.dalbetix.b.di.component;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;

import com.dalbetix.b.App;
import com.dalbetix.b.App_MembersInjector;
import com.dalbetix.b.adapter.DeviceHeadAdapter;
import com.dalbetix.b.data.SceneRepository;
import com.dalbetix.b.di.module.AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_LedActivity$LedActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_MMSUserFragment$MSUserFragmentSubcomponent;
import com.dalbetix.b.di.module.AppBinder_MainActivity$MainActivitySubcomponent;
import com.dalbetix.b.di.module.AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent;
import com.dalbetix.b.di.module.AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent;
import com.dalbetix.b.di.module.AppModule;
import com.dalbetix.b.di.module.AppModule_ProvideSceneRepositoryFactory;
import com.dalbetix.b.ui.account.MSAccountActivity;
import com.dalbetix.b.ui.addDevice.ble.BleAlmostDoneActivity;
import com.dalbetix.b.ui.deviceDetail.LedActivity;
import com.dalbetix.b.ui.deviceDetail.UnknownDeviceDetailActivity;
import com.dalbetix.b.ui.fastInstall.AlmostDoneActivity;
import com.dalbetix.b.ui.fastInstall.CheckWifiPasswordActivity;
import com.dalbetix.b.ui.fastInstall.HeadDeviceActivity;
import com.dalbetix.b.ui.fastInstall.HeadDeviceActivity_MembersInjector;
import com.dalbetix.b.ui.homekit.HomeKitQueryActivity;
import com.dalbetix.b.ui.homekit.HomeKitQueryFailForCouldActivity;
import com.dalbetix.b.ui.homekit.HomeKitRecoverActivity;
import com.dalbetix.b.ui.homekit.HomeKitShowActivity;
import com.dalbetix.b.ui.main.MainActivity;
import com.dalbetix.b.ui.main.MainActivity_MembersInjector;
import com.dalbetix.b.ui.main.home.MSHomeFragment;
import com.dalbetix.b.ui.main.home.MSHomeFragment_MembersInjector;
import com.dalbetix.b.ui.main.user.MSUserFragment;
import com.dalbetix.b.ui.setting.ChangeLanguageActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Holds every provider for the object's lifetime; the inner subcomponent classes are non-static so
 * they can read the outer providers, above all sceneRepositoryProvider and the two fragment
 * builder providers.
 */
public final class DaggerAppComponent implements AppComponent
{
	/**
	 * Each get returns a new MainActivitySubcomponentBuilder, so no builder state is shared
	 * between two MainActivity instances; the same pattern holds for the other builder provider
	 * fields below.
	 */
	private Provider<AppBinder_MainActivity$MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent.Builder> headDeviceActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent.Builder> almostDoneActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent.Builder> changeLanguageActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_LedActivity$LedActivitySubcomponent.Builder> ledActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent.Builder> checkWifiPasswordActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent.Builder> homeKitQueryActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent.Builder> homeKitQueryFailForCouldActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent.Builder> homeKitShowActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent.Builder> homeKitRecoverActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent.Builder> unknownDeviceDetailActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent.Builder> msAccountActivitySubcomponentBuilderProvider;

	private Provider<AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent.Builder> bleAlmostDoneActivitySubcomponentBuilderProvider;

	/**
	 * Wrapped in DoubleCheck in initialize, so the first get creates the repository and every
	 * later get on this component returns that same instance.
	 */
	private Provider<SceneRepository> sceneRepositoryProvider;

	/**
	 * The two fragment builder providers are not keys of the activity map; only
	 * MainActivitySubcomponentImpl puts them into a fragment dispatcher, so these fragments are
	 * only injected through MainActivity's dispatcher.
	 */
	private Provider<AppBinder_MMSUserFragment$MSUserFragmentSubcomponent.Builder> msUserFragmentSubcomponentBuilderProvider;

	private Provider<AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent.Builder> msHomeFragmentSubcomponentBuilderProvider;

	/**
	 * Each call makes a separate component with its own initialize run, so two calls give two
	 * distinct SceneRepository singletons, not one shared instance.
	 */
	public static AppComponent create()
	{
		return new Builder().build();
	}

	/**
	 * Builds a new dispatcher, and a new factory map, on every call; the providers inside the map
	 * are the shared fields, so only the wrapping objects are fresh. The string-keyed map is
	 * empty, so lookups rely on the class-keyed map alone.
	 */
	private DispatchingAndroidInjector<Activity> activityInjector()
	{
		return DispatchingAndroidInjector_Factory.newInstance(mapOfActivityInjectorFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
	}

	/**
	 * Both maps are empty, so this dispatcher holds no factory for any Service class, and a
	 * service asking it for injection finds none.
	 */
	private DispatchingAndroidInjector<Service> serviceInjector()
	{
		return DispatchingAndroidInjector_Factory.newInstance(Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>emptyMap(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
	}

	/**
	 * Keys are exact activity classes; the dispatcher looks up an instance's runtime class, so an
	 * activity whose class is not one of these 13 keys gets no factory from this map.
	 */
	private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfActivityInjectorFactories()
	{
		// The initial size of 13 equals the number of put calls that follow; adding an activity
		// means adding a put and raising this number. The raw Provider casts let each typed
		// builder provider stand in as a provider of AndroidInjector.Factory in the map's value
		// type.
		return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(
				13)
				.put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider)
				.put(HeadDeviceActivity.class, (Provider) headDeviceActivitySubcomponentBuilderProvider)
				.put(AlmostDoneActivity.class, (Provider) almostDoneActivitySubcomponentBuilderProvider)
				.put(ChangeLanguageActivity.class, (Provider) changeLanguageActivitySubcomponentBuilderProvider)
				.put(LedActivity.class, (Provider) ledActivitySubcomponentBuilderProvider)
				.put(CheckWifiPasswordActivity.class, (Provider) checkWifiPasswordActivitySubcomponentBuilderProvider)
				.put(HomeKitQueryActivity.class, (Provider) homeKitQueryActivitySubcomponentBuilderProvider)
				.put(HomeKitQueryFailForCouldActivity.class, (Provider) homeKitQueryFailForCouldActivitySubcomponentBuilderProvider)
				.put(HomeKitShowActivity.class, (Provider) homeKitShowActivitySubcomponentBuilderProvider)
				.put(HomeKitRecoverActivity.class, (Provider) homeKitRecoverActivitySubcomponentBuilderProvider)
				.put(UnknownDeviceDetailActivity.class, (Provider) unknownDeviceDetailActivitySubcomponentBuilderProvider)
				.put(MSAccountActivity.class, (Provider) msAccountActivitySubcomponentBuilderProvider)
				.put(BleAlmostDoneActivity.class, (Provider) bleAlmostDoneActivitySubcomponentBuilderProvider)
				.build();
	}

	/**
	 * Must finish before any inject call, since every injection path reads these fields; the
	 * constructor is the only caller. Each anonymous provider creates a builder lazily on get, so
	 * no activity or fragment object is needed at setup time.
	 */
	private void initialize(final Builder builder)
	{
		// Anonymous inner classes are used so the builders created on get are inner instances tied
		// to this component, giving the subcomponents access to its fields.
		this.mainActivitySubcomponentBuilderProvider = new Provider<AppBinder_MainActivity$MainActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_MainActivity$MainActivitySubcomponent.Builder get()
			{
				return new MainActivitySubcomponentBuilder();
			}
		};
		this.headDeviceActivitySubcomponentBuilderProvider = new Provider<AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent.Builder get()
			{
				return new HeadDeviceActivitySubcomponentBuilder();
			}
		};
		this.almostDoneActivitySubcomponentBuilderProvider = new Provider<AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent.Builder get()
			{
				return new AlmostDoneActivitySubcomponentBuilder();
			}
		};
		this.changeLanguageActivitySubcomponentBuilderProvider = new Provider<AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent.Builder get()
			{
				return new ChangeLanguageActivitySubcomponentBuilder();
			}
		};
		this.ledActivitySubcomponentBuilderProvider = new Provider<AppBinder_LedActivity$LedActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_LedActivity$LedActivitySubcomponent.Builder get()
			{
				return new LedActivitySubcomponentBuilder();
			}
		};
		this.checkWifiPasswordActivitySubcomponentBuilderProvider = new Provider<AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent.Builder get()
			{
				return new CheckWifiPasswordActivitySubcomponentBuilder();
			}
		};
		this.homeKitQueryActivitySubcomponentBuilderProvider = new Provider<AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent.Builder get()
			{
				return new HomeKitQueryActivitySubcomponentBuilder();
			}
		};
		this.homeKitQueryFailForCouldActivitySubcomponentBuilderProvider = new Provider<AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent.Builder get()
			{
				return new HomeKitQueryFailForCouldActivitySubcomponentBuilder();
			}
		};
		this.homeKitShowActivitySubcomponentBuilderProvider = new Provider<AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent.Builder get()
			{
				return new HomeKitShowActivitySubcomponentBuilder();
			}
		};
		this.homeKitRecoverActivitySubcomponentBuilderProvider = new Provider<AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent.Builder get()
			{
				return new HomeKitRecoverActivitySubcomponentBuilder();
			}
		};
		this.unknownDeviceDetailActivitySubcomponentBuilderProvider = new Provider<AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent.Builder get()
			{
				return new UnknownDeviceDetailActivitySubcomponentBuilder();
			}
		};
		this.msAccountActivitySubcomponentBuilderProvider = new Provider<AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent.Builder get()
			{
				return new MSAccountActivitySubcomponentBuilder();
			}
		};
		this.bleAlmostDoneActivitySubcomponentBuilderProvider = new Provider<AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent.Builder>()
		{
			@Override
			public AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent.Builder get()
			{
				return new BleAlmostDoneActivitySubcomponentBuilder();
			}
		};
		// builder.appModule is never null here because Builder.build fills it in before calling
		// the constructor. The factory returned by create is the raw provider, and DoubleCheck
		// makes it produce one SceneRepository per component.
		this.sceneRepositoryProvider = DoubleCheck.provider(AppModule_ProvideSceneRepositoryFactory.create(builder.appModule));
		// Set after sceneRepositoryProvider, though the order between these two does not matter:
		// the fragment provider is read only when MainActivity is injected, long after initialize
		// returns.
		this.msUserFragmentSubcomponentBuilderProvider = new Provider<AppBinder_MMSUserFragment$MSUserFragmentSubcomponent.Builder>()
		{
			@Override
			public AppBinder_MMSUserFragment$MSUserFragmentSubcomponent.Builder get()
			{
				return new MSUserFragmentSubcomponentBuilder();
			}
		};
		this.msHomeFragmentSubcomponentBuilderProvider = new Provider<AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent.Builder>()
		{
			@Override
			public AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent.Builder get()
			{
				return new MSHomeFragmentSubcomponentBuilder();
			}
		};
	}

	/**
	 * Sets two dispatchers on the App and returns the same instance it was given. Each call builds
	 * new dispatchers, so calling it twice replaces the App's dispatchers with equivalent fresh
	 * ones.
	 */
	private App injectApp(App instance)
	{
		App_MembersInjector.setActivityInjector(instance, activityInjector());
		App_MembersInjector.setServiceInjector(instance, serviceInjector());
		return instance;
	}

	/**
	 * Public entry point of the component for the App; everything it does is delegated to
	 * injectApp.
	 */
	@Override
	public App inject2(App app)
	{
		return injectApp(app);
	}

	/**
	 * Private, so a component only comes from Builder.build, which guarantees a non-null module
	 * before initialize reads it.
	 */
	private DaggerAppComponent(Builder builder)
	{
		initialize(builder);
	}

	/**
	 * Collects the MainActivity to inject; build refuses to run until seedInstance has stored a
	 * non-null activity.
	 */
	private final class MainActivitySubcomponentBuilder extends AppBinder_MainActivity$MainActivitySubcomponent.Builder
	{
		private MainActivity activity;

		@Override
		public AppBinder_MainActivity$MainActivitySubcomponent build()
		{
			// A builder whose seedInstance was never called fails here, with a message such as the
			// activity class's canonical name followed by " must be set".
			if (activity == null)
			{
				throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
			}
			return new MainActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(MainActivity instance)
		{
			// A null instance fails in Preconditions.checkNotNull with a NullPointerException, so
			// the field can only hold null before the first seedInstance call.
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * One instance exists per MainActivity injection; it keeps no state of its own and reaches
	 * shared objects through the outer component.
	 */
	private final class MainActivitySubcomponentImpl implements AppBinder_MainActivity$MainActivitySubcomponent
	{
		/**
		 * Keeps nothing from the builder; the activity arrives only as the argument to inject.
		 */
		private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder)
		{
		}

		/**
		 * Gives MainActivity a fragment dispatcher built on each call, with an empty string-keyed
		 * map like the outer dispatchers.
		 */
		private DispatchingAndroidInjector<Fragment> fragmentInjector()
		{
			return DispatchingAndroidInjector_Factory.newInstance(fragmentInjectorFactories(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
		}

		private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorFactories()
		{
			// Holds exactly two entries, matching the initial size of 2; the providers are read
			// from the outer component, so MSHomeFragment later gets the same memoized
			// SceneRepository as MainActivity.
			return MapBuilder
					.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(2)
					.put(MSUserFragment.class, (Provider) DaggerAppComponent.this.msUserFragmentSubcomponentBuilderProvider)
					.put(MSHomeFragment.class, (Provider) DaggerAppComponent.this.msHomeFragmentSubcomponentBuilderProvider)
					.build();
		}

		/**
		 * Sets the repository before the fragment dispatcher; the two are independent, and the
		 * method returns the same instance it received.
		 */
		private MainActivity injectMainActivity(MainActivity instance)
		{
			// Calling get here creates the repository on the first injection of the component and
			// reuses it after that.
			MainActivity_MembersInjector.injectSceneRepository(instance, sceneRepositoryProvider.get());
			// A fresh dispatcher per MainActivity, so each activity instance resolves its own
			// fragments through its own map.
			MainActivity_MembersInjector.injectDispatchingInjector(instance, fragmentInjector());
			return instance;
		}

		@Override
		public void inject(MainActivity activity)
		{
			injectMainActivity(activity);
		}
	}

	/**
	 * Same seeding and null checks as the MainActivity builder, for HeadDeviceActivity.
	 */
	private final class HeadDeviceActivitySubcomponentBuilder extends AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent.Builder
	{
		private HeadDeviceActivity activity;

		@Override
		public AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(HeadDeviceActivity.class.getCanonicalName() + " must be set");
			}
			return new HeadDeviceActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(HeadDeviceActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * Supplies HeadDeviceActivity's adapter without touching the shared repository.
	 */
	private final class HeadDeviceActivitySubcomponentImpl implements AppBinder_HeadDeviceActivity$HeadDeviceActivitySubcomponent
	{
		private HeadDeviceActivitySubcomponentImpl(HeadDeviceActivitySubcomponentBuilder builder)
		{
		}

		private HeadDeviceActivity injectHeadDeviceActivity(HeadDeviceActivity instance)
		{
			// A new DeviceHeadAdapter is made on every injection, so two HeadDeviceActivity
			// instances never share an adapter.
			HeadDeviceActivity_MembersInjector.injectHeadAdapter(instance, new DeviceHeadAdapter());
			return instance;
		}

		@Override
		public void inject(HeadDeviceActivity activity)
		{
			injectHeadDeviceActivity(activity);
		}
	}

	/**
	 * Validates the AlmostDoneActivity seed in the same way; build throws IllegalStateException
	 * when nothing was seeded.
	 */
	private final class AlmostDoneActivitySubcomponentBuilder extends AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent.Builder
	{
		private AlmostDoneActivity activity;

		@Override
		public AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(AlmostDoneActivity.class.getCanonicalName() + " must be set");
			}
			return new AlmostDoneActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(AlmostDoneActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * inject has an empty body, so an AlmostDoneActivity passes through the dispatcher with none
	 * of its fields set by this component.
	 */
	private final class AlmostDoneActivitySubcomponentImpl implements AppBinder_AlmostDoneActivity$AlmostDoneActivitySubcomponent
	{
		private AlmostDoneActivitySubcomponentImpl(AlmostDoneActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(AlmostDoneActivity activity)
		{
		}
	}

	/**
	 * Builder for ChangeLanguageActivity; seedInstance must come before build, or build throws.
	 */
	private final class ChangeLanguageActivitySubcomponentBuilder extends AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent.Builder
	{
		private ChangeLanguageActivity activity;

		@Override
		public AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(ChangeLanguageActivity.class.getCanonicalName() + " must be set");
			}
			return new ChangeLanguageActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(ChangeLanguageActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * Its inject leaves the ChangeLanguageActivity unchanged, as nothing is bound for it.
	 */
	private final class ChangeLanguageActivitySubcomponentImpl implements AppBinder_ChangeLanguageActivity$ChangeLanguageActivitySubcomponent
	{
		private ChangeLanguageActivitySubcomponentImpl(ChangeLanguageActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(ChangeLanguageActivity activity)
		{
		}
	}

	/**
	 * Builder for LedActivity, holding the seeded activity only to check it in build.
	 */
	private final class LedActivitySubcomponentBuilder extends AppBinder_LedActivity$LedActivitySubcomponent.Builder
	{
		private LedActivity activity;

		@Override
		public AppBinder_LedActivity$LedActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(LedActivity.class.getCanonicalName() + " must be set");
			}
			return new LedActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(LedActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * Dispatching to a LedActivity succeeds but sets no fields, since inject is empty.
	 */
	private final class LedActivitySubcomponentImpl implements AppBinder_LedActivity$LedActivitySubcomponent
	{
		private LedActivitySubcomponentImpl(LedActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(LedActivity activity)
		{
		}
	}

	/**
	 * Builder for CheckWifiPasswordActivity, with the same null checks on seed and on build.
	 */
	private final class CheckWifiPasswordActivitySubcomponentBuilder extends AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent.Builder
	{
		private CheckWifiPasswordActivity activity;

		@Override
		public AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(CheckWifiPasswordActivity.class.getCanonicalName() + " must be set");
			}
			return new CheckWifiPasswordActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(CheckWifiPasswordActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * inject performs no member injection for CheckWifiPasswordActivity.
	 */
	private final class CheckWifiPasswordActivitySubcomponentImpl implements AppBinder_CheckWifiPasswordActivity$CheckWifiPasswordActivitySubcomponent
	{
		private CheckWifiPasswordActivitySubcomponentImpl(CheckWifiPasswordActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(CheckWifiPasswordActivity activity)
		{
		}
	}

	/**
	 * Builder for HomeKitQueryActivity; a null seed throws NullPointerException before build is
	 * reached.
	 */
	private final class HomeKitQueryActivitySubcomponentBuilder extends AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent.Builder
	{
		private HomeKitQueryActivity activity;

		@Override
		public AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(HomeKitQueryActivity.class.getCanonicalName() + " must be set");
			}
			return new HomeKitQueryActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(HomeKitQueryActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * Empty inject: HomeKitQueryActivity gets no dependencies from this component.
	 */
	private final class HomeKitQueryActivitySubcomponentImpl implements AppBinder_HomeKitQueryActivity$HomeKitQueryActivitySubcomponent
	{
		private HomeKitQueryActivitySubcomponentImpl(HomeKitQueryActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(HomeKitQueryActivity activity)
		{
		}
	}

	/**
	 * Builder for HomeKitQueryFailForCouldActivity, checked in the same order as the others.
	 */
	private final class HomeKitQueryFailForCouldActivitySubcomponentBuilder extends AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent.Builder
	{
		private HomeKitQueryFailForCouldActivity activity;

		@Override
		public AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(HomeKitQueryFailForCouldActivity.class.getCanonicalName() + " must be set");
			}
			return new HomeKitQueryFailForCouldActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(HomeKitQueryFailForCouldActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * Its inject leaves the activity as given.
	 */
	private final class HomeKitQueryFailForCouldActivitySubcomponentImpl implements AppBinder_HomeKitQueryFailForCouldActivity$HomeKitQueryFailForCouldActivitySubcomponent
	{
		private HomeKitQueryFailForCouldActivitySubcomponentImpl(HomeKitQueryFailForCouldActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(HomeKitQueryFailForCouldActivity activity)
		{
		}
	}

	/**
	 * Builder for HomeKitShowActivity; the stored activity is only tested for null in build.
	 */
	private final class HomeKitShowActivitySubcomponentBuilder extends AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent.Builder
	{
		private HomeKitShowActivity activity;

		@Override
		public AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(HomeKitShowActivity.class.getCanonicalName() + " must be set");
			}
			return new HomeKitShowActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(HomeKitShowActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * No fields are set on HomeKitShowActivity by inject.
	 */
	private final class HomeKitShowActivitySubcomponentImpl implements AppBinder_HomeKitShowActivity$HomeKitShowActivitySubcomponent
	{
		private HomeKitShowActivitySubcomponentImpl(HomeKitShowActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(HomeKitShowActivity activity)
		{
		}
	}

	/**
	 * Builder for HomeKitRecoverActivity, following the same seed-then-build order.
	 */
	private final class HomeKitRecoverActivitySubcomponentBuilder extends AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent.Builder
	{
		private HomeKitRecoverActivity activity;

		@Override
		public AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(HomeKitRecoverActivity.class.getCanonicalName() + " must be set");
			}
			return new HomeKitRecoverActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(HomeKitRecoverActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * inject does nothing to the HomeKitRecoverActivity it receives.
	 */
	private final class HomeKitRecoverActivitySubcomponentImpl implements AppBinder_HomeKitRecoverActivity$HomeKitRecoverActivitySubcomponent
	{
		private HomeKitRecoverActivitySubcomponentImpl(HomeKitRecoverActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(HomeKitRecoverActivity activity)
		{
		}
	}

	/**
	 * Builder for UnknownDeviceDetailActivity; build without a prior seed throws
	 * IllegalStateException.
	 */
	private final class UnknownDeviceDetailActivitySubcomponentBuilder extends AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent.Builder
	{
		private UnknownDeviceDetailActivity activity;

		@Override
		public AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(UnknownDeviceDetailActivity.class.getCanonicalName() + " must be set");
			}
			return new UnknownDeviceDetailActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(UnknownDeviceDetailActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * Empty inject: no dependencies reach UnknownDeviceDetailActivity from here.
	 */
	private final class UnknownDeviceDetailActivitySubcomponentImpl implements AppBinder_UnknownDeviceDetailActivity$UnknownDeviceDetailActivitySubcomponent
	{
		private UnknownDeviceDetailActivitySubcomponentImpl(UnknownDeviceDetailActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(UnknownDeviceDetailActivity activity)
		{
		}
	}

	/**
	 * Builder for MSAccountActivity, registered in the activity map under MSAccountActivity.class.
	 */
	private final class MSAccountActivitySubcomponentBuilder extends AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent.Builder
	{
		private MSAccountActivity activity;

		@Override
		public AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(MSAccountActivity.class.getCanonicalName() + " must be set");
			}
			return new MSAccountActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(MSAccountActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * inject leaves the MSAccountActivity unchanged.
	 */
	private final class MSAccountActivitySubcomponentImpl implements AppBinder_MMSAccountActivity$MSAccountActivitySubcomponent
	{
		private MSAccountActivitySubcomponentImpl(MSAccountActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(MSAccountActivity activity)
		{
		}
	}

	/**
	 * Builder for BleAlmostDoneActivity, the thirteenth and last entry of the activity map.
	 */
	private final class BleAlmostDoneActivitySubcomponentBuilder extends AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent.Builder
	{
		private BleAlmostDoneActivity activity;

		@Override
		public AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent build()
		{
			if (activity == null)
			{
				throw new IllegalStateException(BleAlmostDoneActivity.class.getCanonicalName() + " must be set");
			}
			return new BleAlmostDoneActivitySubcomponentImpl(this);
		}

		@Override
		public void seedInstance(BleAlmostDoneActivity instance)
		{
			this.activity = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * Its inject sets nothing on the BleAlmostDoneActivity.
	 */
	private final class BleAlmostDoneActivitySubcomponentImpl implements AppBinder_MBleAlmostDoneActivity$BleAlmostDoneActivitySubcomponent
	{
		private BleAlmostDoneActivitySubcomponentImpl(BleAlmostDoneActivitySubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(BleAlmostDoneActivity activity)
		{
		}
	}

	/**
	 * Fragment builder reached only through MainActivity's fragment dispatcher; its field is named
	 * fragment, but the checks match the activity builders.
	 */
	private final class MSUserFragmentSubcomponentBuilder extends AppBinder_MMSUserFragment$MSUserFragmentSubcomponent.Builder
	{
		private MSUserFragment fragment;

		@Override
		public AppBinder_MMSUserFragment$MSUserFragmentSubcomponent build()
		{
			if (fragment == null)
			{
				throw new IllegalStateException(MSUserFragment.class.getCanonicalName() + " must be set");
			}
			return new MSUserFragmentSubcomponentImpl(this);
		}

		@Override
		public void seedInstance(MSUserFragment instance)
		{
			this.fragment = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * inject is empty, so MSUserFragment receives no members from this component.
	 */
	private final class MSUserFragmentSubcomponentImpl implements AppBinder_MMSUserFragment$MSUserFragmentSubcomponent
	{
		private MSUserFragmentSubcomponentImpl(MSUserFragmentSubcomponentBuilder builder)
		{
		}

		@Override
		public void inject(MSUserFragment fragment)
		{
		}
	}

	/**
	 * Builder for MSHomeFragment, created afresh on each get of the outer provider.
	 */
	private final class MSHomeFragmentSubcomponentBuilder extends AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent.Builder
	{
		private MSHomeFragment fragment;

		@Override
		public AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent build()
		{
			if (fragment == null)
			{
				throw new IllegalStateException(MSHomeFragment.class.getCanonicalName() + " must be set");
			}
			return new MSHomeFragmentSubcomponentImpl(this);
		}

		@Override
		public void seedInstance(MSHomeFragment instance)
		{
			this.fragment = Preconditions.checkNotNull(instance);
		}
	}

	/**
	 * The only fragment subcomponent that sets a field, reading the outer memoized repository
	 * provider.
	 */
	private final class MSHomeFragmentSubcomponentImpl implements AppBinder_MsHomeFragment$MSHomeFragmentSubcomponent
	{
		private MSHomeFragmentSubcomponentImpl(MSHomeFragmentSubcomponentBuilder builder)
		{
		}

		private MSHomeFragment injectMSHomeFragment(MSHomeFragment instance)
		{
			// Returns the same SceneRepository that MainActivity received, because both calls go
			// through the one DoubleCheck provider of the component.
			MSHomeFragment_MembersInjector.injectSceneRepository(instance, sceneRepositoryProvider.get());
			return instance;
		}

		@Override
		public void inject(MSHomeFragment fragment)
		{
			injectMSHomeFragment(fragment);
		}
	}

	/**
	 * The private constructor means create is the only way to obtain a Builder, and so the only
	 * way to get a component.
	 */
	public static final class Builder
	{
		private AppModule appModule;

		/**
		 * Each call constructs a new component; a second call on the same Builder reuses the
		 * module it filled in on the first call.
		 */
		public AppComponent build()
		{
			// Within this class appModule is assigned only here, so the component always runs with
			// a default AppModule.
			if (appModule == null)
			{
				this.appModule = new AppModule();
			}
			return new DaggerAppComponent(this);
		}

		/**
		 * Keeps Builder instances inside this class so a component is built only through create.
		 */
		private Builder()
		{
		}
	}
}
