/* Stand-in for the ichartjs 3D pie script that the home page's familiarity pie loads:
 * iChart.Pie3D with the options that page passes. The pie is seen zRotate degrees from above and is
 * yHeight deep; its two radii, sub_option.semi_major_axis and semi_minor_axis, come from its size
 * less its padding ("top right bottom left"). draw() draws the slices in their colours, the side
 * darker by color_factor, each with the label that sub_option.listeners.parseText gives. */
iChart.Pie3D = function (o) {
    iChart.Pie.call(this, o);
    var p = String(o.padding).split(' ').map(Number), tilt = Math.sin(o.zRotate * Math.PI / 180);
    var w = o.width - p[1] - p[3], h = o.height - p[0] - p[2] - o.yHeight;
    var a = Math.min(w / 2, h / 2 / tilt) * 0.9;
    this.x = p[3] + w / 2;
    this.y = p[0] + h / 2;
    this.values['sub_option.semi_major_axis'] = a;
    this.values['sub_option.semi_minor_axis'] = a * tilt;
};
iChart.Pie3D.prototype = Object.create(iChart.Pie.prototype);

iChart.darker = function (color, factor) {
    var n = parseInt(color.slice(1), 16);
    return 'rgb(' + [n >> 16, n >> 8 & 255, n & 255].map(function (c) {
        return Math.round(c * (1 - factor));
    }).join(',') + ')';
};

iChart.Pie3D.prototype.draw = function () {
    var o = this.o, g = iChart.canvas(o), label = o.sub_option.label, s = this.slices;
    var a = this.get('sub_option.semi_major_axis'), b = this.get('sub_option.semi_minor_axis');
    var x = this.x, y = this.y, i, k, m, t, w;
    g.fillStyle = o.background_color;
    g.fillRect(0, 0, o.width, o.height);
    // from the bottom up: the lowest layer casts the shadow, the top one (k = 0) has the colour
    for (k = o.yHeight; k >= 0; k--) {
        g.shadowColor = o.shadow_color;
        g.shadowBlur = o.shadow && k == o.yHeight ? o.shadow_blur : 0;
        for (i = 0; i < s.length; i++) {
            g.beginPath();
            g.moveTo(x, y + k);
            g.ellipse(x, y + k, a, b, 0, s[i].start, s[i].end);
            g.closePath();
            g.fillStyle = k ? iChart.darker(s[i].d.color, o.color_factor) : s[i].d.color;
            g.fill();
        }
    }
    g.shadowBlur = 0;
    g.font = label.fontweight + ' ' + label.fontsize + 'px sans-serif';
    g.textAlign = 'center';
    g.textBaseline = 'middle';
    for (i = 0; i < s.length; i++) {
        m = (s[i].start + s[i].end) / 2;
        t = o.sub_option.listeners.parseText(iChart.record(s[i].d));
        w = g.measureText(t).width + 2 * label.padding;
        var lx = x + a * 0.6 * Math.cos(m), ly = y + b * 0.6 * Math.sin(m), lh = label.fontsize + 2 * label.padding;
        g.fillStyle = label.background_color;
        g.fillRect(lx - w / 2, ly - lh / 2, w, lh);
        if (label.border.enable) {
            g.strokeStyle = label.border.color;
            g.strokeRect(lx - w / 2, ly - lh / 2, w, lh);
        }
        g.fillStyle = label.color;
        g.fillText(t, lx, ly);
    }
    this.listen(g.canvas, function (px, py) {
        var u = (px - x) / a, v = (py - y) / b, t = Math.atan2(v, u);
        if (u * u + v * v > 1) return null;
        return t < -Math.PI / 2 ? t + 2 * Math.PI : t;
    });
};
