/*
 * Builds a speed color model, appends three segments after its five defaults, and shows the
 * editing view in a packed frame.
 */
package colors;

import java.awt.Color;

import javax.swing.JFrame;

public class Test {
	
		
	public static void main(String[] args) {
	
		SpeedColorSettings model = new SpeedColorSettings();
		model.addColorSegment(new ColorSegment(10, Color.YELLOW));
		model.addColorSegment(new ColorSegment(15, Color.RED));
		model.addColorSegment(new ColorSegment(35, Color.BLUE));
		SpeedColorVueControleur chart = new SpeedColorVueControleur(model);
		JFrame frame = new JFrame();
		frame.setContentPane(chart);
		frame.pack();
		frame.show();

	
	}

}
