/*
 * Reads the model file named by the first argument as UTF-8 text and builds a TrefisModuleImpl
 * from it. It prints both prices, the value tree and every chart point of each company-wide top
 * driver. It then edits one projected point, prints the new user price and the serialized user
 * model, and resets every edit.
 */
import com.galterio.ameritrade.ChartPoint;
import com.galterio.ameritrade.ChartSeries;
import com.galterio.ameritrade.Driver;
import com.galterio.ameritrade.SankeyNode;
import com.galterio.ameritrade.TrefisModule;
import com.galterio.ameritrade.impl.TrefisModuleImpl;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/**
 * Plays the library's caller: loads the model JSON named on the command line, prints it, edits
 * one driver, saves the edit and resets it.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		TrefisModule module = new TrefisModuleImpl(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"));
		System.out.println("Trefis price: " + module.getTrefisPrice() + ", user price: " + module.getUserPrice());
		printNode(module.getTreeData(), "");

		for (Driver driver : module.getCompanyWideTopDrivers()) {
			System.out.println("Driver " + driver.getName() + " (" + driver.getUnit() + ")");
			for (ChartSeries series : driver.getChartSeries())
				for (ChartPoint point : series.getChartData())
					System.out.println("  " + series.getType() + " " + point.getYear() + (point.isProjected() ? " projected: " : ": ") + point.getValue());
		}

		// Needs at least one driver whose first series has points; only the first projected point
		// is edited before the loop breaks.
		Driver driver = module.getCompanyWideTopDrivers().get(0);
		for (ChartPoint point : driver.getChartSeries().get(0).getChartData()) {
			if (point.isProjected()) {
				// A value of 20, for example, becomes 22; the module recomputes the user price
				// read on the next line.
				driver.setDriverModification(Collections.singletonMap(point.getPointIdentifier(), point.getValue() * 1.1));
				System.out.println("After " + driver.getName() + " " + point.getYear() + " times 1.1, user price: " + module.getUserPrice());
				break;
			}
		}
		System.out.println("User model: " + module.serializeUserModel());

		module.resetAllModifications();
		System.out.println("After reset, user price: " + module.getUserPrice());
	}

	/**
	 * Prints depth-first, parent before children, indenting each level two spaces more than its
	 * parent.
	 */
	private static void printNode(SankeyNode node, String indent) {
		System.out.println(indent + node.getText() + ": trefis " + node.getTrefisValue() + ", user " + node.getUserValue());
		for (SankeyNode child : node.getChildren())
			printNode(child, indent + "  ");
	}

}
