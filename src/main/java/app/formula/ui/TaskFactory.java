/*
 * Maps each TaskType to its calculator, tile color, text color, image and key. Only the calculator
 * mapping covers ArithmeticProgressionTwoNumbers. The color and key switches fall to their default
 * for it, returning -1 and null.
 */
package app.formula.ui;

import NaN.calc.Calculator;
import app.display.DisplayMetrics2;
import NaN.sequence.ArithmeticSequence;
import NaN.sequence.GeometricSequence;
import NaN.sequence.GeometricSeries;

import android.content.Context;
import android.graphics.Color;

import main.common.mathlab.pro.R;

public class TaskFactory
{
	public static Calculator createTaskModel(TaskType taskType)
	{
		// The two arithmetic types share ArithmeticSequence and differ only in SequenceType.
		switch (taskType)
		{
			case ArithmeticProgression:
				return new ArithmeticSequence(ArithmeticSequence.SequenceType.Standard);
			case GeometricProgression:
				return new GeometricSequence();
			case GeometricSeries:
				return new GeometricSeries();
			case ArithmeticProgressionTwoNumbers:
				return new ArithmeticSequence(ArithmeticSequence.SequenceType.TwoNumbers);
			default:
				return null;
		}
	}
	
	public static int getTaskColor(TaskType taskType, Context context, DisplayMetrics2 metrics)
	{
		// These colors match those used in SequenceCatalog and SequenceListBuilder.
		switch (taskType)
		{
		case GeometricProgression:
			return Color.rgb(0, 160, 219);
		case GeometricSeries:
			return Color.rgb(49, 39, 131);
		case ArithmeticProgression:
			return Color.rgb(137, 42, 129);
		default:
			return -1;
		}
	}

	public static int getTaskTextColor(TaskType taskType, Context context, DisplayMetrics2 metrics)
	{
		// Every type gets white text.
		return Color.WHITE;
	}

	public static int getTaskImage(TaskType taskType, Context context, DisplayMetrics2 metrics)
	{
		// No task has a picture of its own: every tile shows the placeholder.
		return R.drawable.presentation_placeholder;
	}

	/**
	 * Each key comes from a static method of the matching calculator class.
	 */
	public static String getTaskKey(TaskType taskType)
	{
		switch (taskType)
		{
			case GeometricProgression:
				return GeometricSequence.sequenceTypeName();
			case GeometricSeries:
				return GeometricSeries.defaultTitle();
			case ArithmeticProgression:
				return ArithmeticSequence.getTitle();
			default:
				return null;
		}
	}
}
