/*
 * Builds a navigation drawer account header for an activity, with a background drawable picked at
 * random from a fixed set of eleven icons.
 */
package app.remote10;

import android.app.Activity;

import java.util.Random;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import app.remote7.AppDrawables;

public class RandomIconHeaderFactory {
	
	private int randomIconId() {
		int[]iconsIds={AppDrawables.remote_icon_1,AppDrawables.remote_icon_2,
				AppDrawables.remote_icon_3,AppDrawables.remote_icon_4,
				AppDrawables.remote_icon_5,AppDrawables.remote_icon_6,AppDrawables.remote_icon_7,AppDrawables.remote_icon_8,
				AppDrawables.remote_icon_9,AppDrawables.remote_icon_10,AppDrawables.remote_icon_11};
		// A new Random is made on each call; nextInt(length) yields 0 to 10, so each of the eleven
		// ids is equally likely.
		Random rand=new Random();
		int index=rand.nextInt(iconsIds.length);
		return iconsIds[index];
	}

	public AccountHeader createHeader(Activity context) {
		AccountHeaderBuilder builder = new AccountHeaderBuilder();
		return builder
					.withActivity(context)
					.withHeaderBackground(randomIconId())
					.build();
	}
}
