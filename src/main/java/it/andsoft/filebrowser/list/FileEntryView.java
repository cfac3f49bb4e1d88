package it.andsoft.filebrowser.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class defines a file or directory entry in the list
 *
 */
public class FileEntryView extends LinearLayout {
	/**
	 * A row with the entry's icon on the left and its name to the right, both sized to their
	 * content.
	 */
	public FileEntryView(Context context, FileEntry fileEntry) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);

		// Here we build the child views in code. They could also have
		// been specified in an XML file.
		iconView = new ImageView(context);
		iconView.setImageDrawable( fileEntry.getIcon() );
		iconView.setPadding(0, 5, 10, 5);
		// Adjusting view bounds keeps the icon's aspect ratio while capping it at 80 by 80 pixels.
		iconView.setAdjustViewBounds(true);
		iconView.setMaxHeight(80);
		iconView.setMaxWidth(80);
		addView(iconView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		labelView = new TextView(context);
		labelView.setText( fileEntry.getName() );
		labelView.setPadding(5, 10, 10, 5);
		labelView.setTextColor(Color.WHITE);
		labelView.setTextSize(20);
		addView(labelView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		
		
		
	}

	private TextView labelView;
	private ImageView iconView;
	/**
	 * setIcon and setText let a recycled row show another entry without rebuilding its child
	 * views.
	 */
	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setText(String string) {
		labelView.setText(string);
	}
	
}
