package com.calletec.android;

public class ImageMatrix {
    private float _x = 0;
    private float _y = 0;
    private float _scale = 1;
    private float center_x = 0;
    private float center_y = 0;
    private float double_x = 0;
    private float double_y = 0;

    public ImageMatrix() {
    }

    public ImageMatrix(float x, float y, float scale) {
        _x = x;
        _y = y;
        _scale = scale;
    }

    public float getScale() {
        return _scale;
    }

    public void setScale(float _scale) {
        this._scale = _scale;
    }

    public float getX() {
        return _x;
    }

    public void setX(float _x) {
        this._x = _x;
    }

    public float getY() {
        return _y;
    }

    public void setY(float _y) {
        this._y = _y;
    }

    public float getCenterX() {
        return center_x;
    }

    public void setCenterX(float _centerx) {
        this.center_x = _centerx;
    }

    public float getCenterY() {
        return center_y;
    }

    public void setCenterY(float _centery) {
        this.center_y = _centery;
    }

    public float getDoubleX() {
        return double_x;
    }

    public void setDoubleX(float _doublex) {
        this.double_x = _doublex;
    }

    public float getDoubleY() {
        return double_y;
    }

    public void setDoubleY(float _doubley) {
        this.double_y = _doubley;
    }

    public void set(ImageMatrix data){
        this._x = data._x;
        this._y = data._y;
        this._scale = data._scale;
        this.center_x = data.center_x;
        this.center_y = data.center_y;
        this.double_x = data.double_x;
        this.double_y = data.double_y;
    }
}
