package com.daldario.barcode.util;

import com.daldario.barcode.render.BaseEncoder;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Creates in-memory images to draw upon and keeps the Graphics object of the
 * last image created.
 * 
 */
public class ImageRenderer {

  /**
   * The Graphics object of the last image created.
   */
  public Graphics graphics;

  /**
   * Creates a square in-memory image that can be rendered upon. Its side is
   * the larger of <code>w</code> and <code>h</code>, or 100 when that is 0.
   * 
   * @param w
   *          the desired <strong>width</strong> of the image.
   * @param h
   *          the desired <strong>height</strong> of the image.
   * @return the new <code>Image</code>.
   */
  public Image createImage(int w, int h) {
    boolean flag = UnitConverter.strictMode;
  
    if (h > w)
      w = h;
    if (w == 0)
      w = 100;

    BufferedImage bufferedimage = new BufferedImage(w, w, BufferedImage.TYPE_BYTE_INDEXED);
    graphics = bufferedimage.createGraphics();

    if(flag == true) {
      BaseEncoder.active =!BaseEncoder.active; 
    }
    
    return bufferedimage;
  }

  /**
   * Returns the graphics object associated with this renderer.
   * 
   * @return the graphics object associated with this renderer.
   */
  public Graphics getGraphics() {
    return graphics;
  }

}
