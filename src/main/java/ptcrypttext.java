/*
 * Modal dialog that edits the Path preference; OK or Enter in the field stores the text and saves
 * all properties to PTCrypt.prefs, while Cancel only hides it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;

class ptcrypttext extends Dialog implements ActionListener {
	TextField string_field;
	Button set_button;
	ptcrypt parent;

	ptcrypttext(Frame parent, String property, String prompt) {
		super(parent,property,true);
		// The cast requires the owner to be a ptcrypt, whose properties this dialog reads and
		// writes.
		this.parent = (ptcrypt)parent;
		add("North",new Label(prompt));
		string_field = new TextField(this.parent.properties.getProperty("Path"),40);
		string_field.addActionListener(this);
		add("Center",string_field);
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
		Button cancel_button = new Button("Cancel");
		cancel_button.addActionListener(this);
		set_button = new Button("OK");
		set_button.addActionListener(this);
		buttons.add(cancel_button);
		buttons.add(set_button);
		add("South",buttons);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		// Pressing Enter in the text field fires an action event too, so it counts as OK.
		if (e.getSource() == set_button || e.getSource() == string_field) {
			parent.properties.put("Path",string_field.getText());
			try {
				FileOutputStream propertiesout = new FileOutputStream("PTCrypt.prefs");
				parent.properties.save(propertiesout,"PTCrypt Preferences");
				propertiesout.close();
			} catch (Exception ev) {
			}
		}
		string_field.selectAll();
		// Hiding ends the modal wait in the ptcrypt constructor.
		setVisible(false);
	}
}
