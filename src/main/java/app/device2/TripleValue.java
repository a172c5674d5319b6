/*
 * Groups three integers into one mutable value that the constructor sets in order.
 */
package app.device2;

public class TripleValue {
	public int firstValue = 0;
	public int secondValue = 0;
	public int thirdValue = 0;
	
	public TripleValue(int first, int second, int third) {
		firstValue = first;
		secondValue = second;
		thirdValue = third;
	}
}
