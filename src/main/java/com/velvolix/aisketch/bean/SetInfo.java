/*
 * Holds rendering parameters in a lazily created singleton reached only through get().
 * initData(modeType) first resets the colors, alpha and the gauss and gpu sizes. It then sets
 * paint size, line margin and colorfulness according to the mode. getWidthPlusMargin adds the
 * stroke width to the line margin.
 */
package com.velvolix.aisketch.bean;

public class SetInfo {
    private int bgColor=0xffffffff;
    private int paintColor=0xff000000;
    private boolean isColorful;
    private int paintSize=1,paintAlpha=255;
    private int lineMargin;//线间距
    private boolean isSquare;
    private int gaussSize=5;
    private int gpuSize=10;
    /**
     * The private constructor forces every caller through get(), so all callers share one
     * instance.
     */
    private SetInfo(){

    }
    private static SetInfo setInfo;
    public static SetInfo get(){
        if(setInfo==null){
            setInfo=new SetInfo();
        }
        return setInfo;
    }

    /**
     * bgColor and paintColor of -1 equal 0xffffffff, opaque white. lineMargin is assigned only in
     * cases 4, 5, 7, 12 and 6, so other modes keep the previous value. For example, initData(6)
     * then initData(8) leaves lineMargin at 9, and getWidthPlusMargin returns 10+9 = 19. Modes
     * with no case also keep the previous paintSize, and isSquare is never touched here.
     */
    public void initData(int modeType){
        bgColor=-1;
        paintColor=-1;
        isColorful=true;
        paintAlpha=255;
        gaussSize=5;
        gpuSize=10;
        switch(modeType){
            case 2:
                paintColor=0xff000000;
                isColorful=false;
                paintSize=2;
                break;
            case 0:
            case 1:
            case 3:
                paintSize=1;
                isColorful=false;
                break;
            // These four modes keep isColorful true and get a 4px stroke with a 4px margin, so
            // getWidthPlusMargin returns 8.
            case 4:
            case 5:
            case 7:
            case 12:
                paintSize=4;
                lineMargin=4;
                break;
            case 8:
                paintSize=10;
                break;
            case 9:
                paintSize=1;
                paintColor=0xff000000;
                isColorful=false;
                break;
            case 6:
                paintSize=1;
                lineMargin=9;
                break;
        }
    }
    public int getWidthPlusMargin(){
        return paintSize+lineMargin;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public boolean isColorful() {
        return isColorful;
    }

    public void setColorful(boolean colorful) {
        isColorful = colorful;
    }

    public int getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(int paintSize) {
        this.paintSize = paintSize;
    }

    public int getPaintAlpha() {
        return paintAlpha;
    }

    public void setPaintAlpha(int paintAlpha) {
        this.paintAlpha = paintAlpha;
    }

    public int getLineMargin() {
        return lineMargin;
    }

    public void setLineMargin(int lineMargin) {
        this.lineMargin = lineMargin;
    }

    public boolean isSquare() {
        return isSquare;
    }

    public void setSquare(boolean square) {
        isSquare = square;
    }

    public int getGaussSize(){
        return gaussSize;
    }

    public void setGaussSize(int gaussSize) {
        this.gaussSize = gaussSize;
    }

    public int getGpuSize() {
        return gpuSize;
    }

    public void setGpuSize(int gpuSize) {
        this.gpuSize = gpuSize;
    }
}
