/*
 * Task kinds; their ordinals travel in intents and search ids.
 */
package app.formula.ui;

public enum TaskType
{
	ArithmeticProgression,
	GeometricProgression,
	GeometricSeries,
	ArithmeticProgressionTwoNumbers
}
