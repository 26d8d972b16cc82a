/*
 * Lists thirteen measurement kinds: whole-sphere values plus sector, cap and segment values.
 */
package NaN.triangle;

public enum MeasureType {
  Radius,
  Diameter,
  Area,
  Volume,
  AreaGreatCircle,
  PerimeterGreatCircle,
  SectorArea,
  SectorVolume,
  CapArea,
  SegmentRadius,
  SegmentHeight,
  SegmentArea,
  SegmentVolume
}
