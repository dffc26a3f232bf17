/*
 * Base screen for editing a profile of category, location, event and tags: onCreate inflates the
 * form, creates the CategoryStore and wires the category and save buttons to listeners, and
 * subclasses supply the save action and the save button's text. setCategory and fillFields write
 * into views found in onCreate, so they must run after it.
 */
package com.braretia.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.braretia.android.ui.activity.lite.R;

public abstract class AbstractProfileActivity extends Activity {
	EditText locationText;
	EditText eventText;
	CategoryStore categories;

	EditText tagsText;
	Button chooseCategoryButton;
	protected boolean categorySet;
	protected boolean isNew=false;
	String category;

	/**
	 * Builds a dialog whose text field autocompletes from all category names in the store; its
	 * create button is handled by TagDialogConfirmListener with the field and the dialog.
	 */
	protected Dialog createCategoryDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.new_category);
		dialog.setTitle(R.string.category);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line,
				categories.getAllCategoryNames());
		
		AutoCompleteTextView catView = (AutoCompleteTextView) dialog
				.findViewById(R.id.categorytext);
		catView.setAdapter(adapter);

		Button makeCatButton = (Button) dialog
				.findViewById(R.id.createCategory);
		makeCatButton.setOnClickListener(new TagDialogConfirmListener(this,
				catView, dialog));
		return dialog;
	}

	/**
	 * Stores the name and shows it on the choose button, with the store's icon for that category
	 * placed to the left of the text.
	 */
	public void setCategory(String category) {
		this.category = category;
		Resources res = getResources();
		Drawable d = res.getDrawable(categories.getCategoryIcon(category));
		chooseCategoryButton.setCompoundDrawablesWithIntrinsicBounds(d, null,
				null, null);
		chooseCategoryButton.setText(category);
	}

	public void fillFields(String category, String location, String ev,
			String tags) {
		setCategory(category);
		locationText.setText(location);
		eventText.setText(ev);

		tagsText.setText(tags);
	}

	protected void showCategoryDialog() {
		Dialog cd = new CategoryDialogFactory(AbstractProfileActivity.this).createDialog(getResources());

		cd.show();

	}

	public abstract void save(String category, String location, String ev,
			String tags);

	/**
	 * Called from onCreate, so a subclass that calls super.onCreate first must not rely on its own
	 * fields set later in onCreate.
	 */
	protected abstract String getButtonText();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.profile);
		categories = new CategoryStore(this);

		locationText = (EditText) findViewById(R.id.locationtext);
		eventText = (EditText) findViewById(R.id.eventtext);
		tagsText = (EditText) findViewById(R.id.tagstext);
		chooseCategoryButton = (Button) findViewById(R.id.chooseCategory);
		chooseCategoryButton.setOnClickListener(new ProfileClickListener(this));
		Button saveButton = (Button) findViewById(R.id.save);
		saveButton.setText(getButtonText());
		Resources res = getResources();
		saveButton.setOnClickListener(new ProfileSaveListener(this, res));
	}
}
