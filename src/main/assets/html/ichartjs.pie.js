/* Stand-in for the ichartjs pie script that the home page's familiarity pie loads: what a pie
 * shares. get(path) gives a value that the chart worked out, else the option at that dotted path;
 * a slice's record answers get('name') and get('value'); a tap on a slice calls
 * sub_option.listeners.click with that slice's record. */
iChart.Pie = function (o) {
    this.o = o;
    this.values = {};
    this.slices = iChart.slices(o.data);
};

iChart.Pie.prototype.get = function (path) {
    if (path in this.values) return this.values[path];
    var v = this.o, p = path.split('.'), i;
    for (i = 0; i < p.length && v != null; i++) v = v[p[i]];
    return v;
};

iChart.record = function (d) {
    return { get: function (key) { return d[key]; } };
};

/* angle(x, y) gives the angle on the pie of a tap at x, y on the canvas, or null off the pie. */
iChart.Pie.prototype.listen = function (canvas, angle) {
    var chart = this, click = this.o.sub_option.listeners.click;
    canvas.addEventListener('click', function (e) {
        var r = canvas.getBoundingClientRect(), a = angle(e.clientX - r.left, e.clientY - r.top), i;
        for (i = 0; a != null && i < chart.slices.length; i++) {
            if (a >= chart.slices[i].start && a < chart.slices[i].end) {
                click(iChart.record(chart.slices[i].d), e, chart);
            }
        }
    });
};
