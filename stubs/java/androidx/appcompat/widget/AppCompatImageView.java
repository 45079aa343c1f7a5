// Stand-in for androidx.appcompat.widget.AppCompatImageView (appcompat can't be had in this build):
// a plain ImageView with the constructor that IndexIconView calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
	public AppCompatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
