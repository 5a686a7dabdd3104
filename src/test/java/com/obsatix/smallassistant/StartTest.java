/*
 * Launches the app twice and checks the extras of the Intent that starts MainActivity. The first
 * launch must carry a six-item category tree and a login-state extra. The second runs inside
 * withServerDown and must still deliver a six-item tree whose first id is MobilePhone.
 */
package com.obsatix.smallassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.obsatix.smallassistant.phone.activity.MainActivity;
import com.obsatix.smallassistant.phone.entity.CategroyInfo;

import org.junit.Test;

/** Job 1: the start, online and from the cached tree. */
public class StartTest extends AppTest {

	@Test
	public void splashOpensMainWithTheServersTreeAndLaterWithTheCachedOne() throws Exception {
		MainActivity main = launch();
		CategroyInfo tree = (CategroyInfo) main.getIntent().getSerializableExtra("categroy_data");
		assertEquals(6, tree.getItems().length);
		assertNotNull(main.getIntent().getSerializableExtra("check_login_state"));
		destroyActivities();
		withServerDown(() -> {
			MainActivity offline = launch();
			CategroyInfo cached = (CategroyInfo) offline.getIntent().getSerializableExtra("categroy_data");
			assertEquals("MobilePhone", cached.getItems()[0].getId());
			assertEquals(6, cached.getItems().length);
		});
	}
}
