/*
 * Receives a ShopItemData parcel and an "id" int from the starting intent. It fills the name and
 * count fields and a type spinner, and the spinner's listener writes each selection straight into
 * that object. A click on either button copies the name and count fields into the object. Save
 * returns the object with idVal as the result code, and cancel returns it with RESULT_OK.
 */
package com.fp.voiceshoper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fp.fpShoper.R;
import com.fp.voiceshoper.items.ShopItemData;

/**
 * This class is activity for editing current list item 
 */
public class EditItemActivity extends Activity implements View.OnClickListener{

    ShopItemData myObj; 
    String tableName ="";
    /**
     * Used as the result code on save, so the item id travels back as the result code itself; it
     * is -1 when the extra is absent.
     */
    int idVal = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.edit_item_layout);
    // The canonical class name is the extra key both here and in the returned intent.
    myObj = getIntent().getParcelableExtra(ShopItemData.class.getCanonicalName());
    idVal = getIntent().getIntExtra("id", -1);
    EditText txt = (EditText)findViewById(R.id.editItemName);
    txt.setText(myObj.getName());
    EditText txt1 = (EditText)findViewById(R.id.editItemCount);
    txt1.setText(String.valueOf(myObj.getCount()));
    Spinner sp = (Spinner)findViewById(R.id.itemType);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					getResources().getStringArray(R.array.item_type));
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    sp.setAdapter(adapter); 
    sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // The spinner position, an index into the item_type array, is stored as the type.
            myObj.setType(position);
            
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });
    // Called after the listener is attached, so the resulting selection event writes the same type
    // value back.
    sp.setSelection(myObj.getType());
    Button tmpB = (Button)findViewById(R.id.saveEdited);
    tmpB.setOnClickListener(this);
    Button tmpB1 = (Button)findViewById(R.id.cancelEdit);
    tmpB1.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        EditText txt = (EditText)findViewById(R.id.editItemName);
        myObj.setName(txt.getText().toString());
        EditText txt1 = (EditText)findViewById(R.id.editItemCount);
        // Empty or non-numeric count text leaves the count as it was.
        try {
            myObj.setCount(Integer.parseInt(txt1.getText().toString()));
        } catch (NumberFormatException e) {
        }
        
        switch (v.getId()) {
	                case R.id.saveEdited: 
	                    {
	                	intent.putExtra(ShopItemData.class.getCanonicalName(), myObj);
	                    setResult(idVal, intent);
	                    finish();
	                    break;
	                    }
	                case R.id.cancelEdit:
	                    {
	                    // Unlike save, cancel still hands back the edited object, but with
	                    // RESULT_OK instead of idVal.
	                    intent.putExtra(ShopItemData.class.getCanonicalName(), myObj);
	        	        setResult(RESULT_OK, intent);
	                    break;
	                    }
	         }
        // Closes the screen for any click, including cancel, which does not call finish itself.
        finish();
    }
}
