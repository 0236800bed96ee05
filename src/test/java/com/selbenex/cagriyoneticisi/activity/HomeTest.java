package com.selbenex.cagriyoneticisi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeTest.RealTabHost.class, HomeTest.RealTabSpec.class, HomeTest.RealTabActivity.class})
public class HomeTest {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {}

	@Before
	public void turnOffSandboxFlag() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@Test
	public void opensOnThreeTabsWithTheBlacklistShowing() {
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();
		TabHost tabHost = home.getTabHost();

		assertEquals(3, tabHost.getTabWidget().getTabCount());
		assertEquals("Kara Liste", ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("Engellenenler", ((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).getText().toString());
		assertEquals("Ayarlar", ((TextView) tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title)).getText().toString());
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof ContactList);
	}
}
