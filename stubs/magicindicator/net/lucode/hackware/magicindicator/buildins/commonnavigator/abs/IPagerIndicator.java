// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerIndicator (served by no registry): told by
// CommonNavigator the left and right edge (in the navigator) of the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void setSelectedBounds(int left, int right);
}
