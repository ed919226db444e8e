/*
 * Dialog with a text field for a line name and two buttons. Each button dismisses the dialog,
 * passes the outcome to the callback and then clears the field, so a reused dialog opens empty.
 * Confirm hands over the EditText and its current text; cancel calls deleteFile. The constructor
 * inflates end_busline_dialog through super before initView looks up the views.
 */
package com.solrodor.xueche.emp.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.library.view.BaseDialog;

/**
 * <pre>
 *     desc   : 设置线路名称
 * </pre>
 */
public class BusLineNameDialog extends BaseDialog {
    private EditText lineNameEdit;
    private Button confirmButton;
    private Button cancelButton;
    private Context context;
    /**
     * Must be set with setCallback before either button is tapped, since both click handlers call
     * it directly.
     */
    private BusLineNameCallback callback;
    @Override
    protected void initView() {
        confirmButton = (Button) findViewById(R.id.btn_logout_confirm);
        cancelButton = (Button) findViewById(R.id.btn_logout_cancel);
        lineNameEdit = (EditText) findViewById(R.id.editLineName);
    }

    @Override
    protected void initController() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineNameDialog.this.dismiss();
                // Called before the field is cleared, so the deleteFile handler still sees any
                // typed text.
                callback.deleteFile();
                lineNameEdit.setText("");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineNameDialog.this.dismiss();
                callback.getLineName(lineNameEdit,lineNameEdit.getText().toString());
                lineNameEdit.setText("");
            }
        });
    }

    public BusLineNameDialog(Context context) {
        super(context, R.style.BaseDialog_Dim, R.layout.end_busline_dialog, -1);
        this.context = context;
        initView();
        initController();
    }

    public interface BusLineNameCallback{
        void getLineName(EditText view,String lineName);
        void deleteFile();
    }

    public void setCallback(BusLineNameCallback callback) {
        this.callback = callback;
    }
}
