/* Stand-in for the ichartjs base script that the home page's familiarity pie (HomeActivity) loads
 * first. iChart, $(fn) and the canvas set-up are the same as the review summary page's, so this
 * loads that page's ichart.1.2.min.js, from beside this file, before the pie scripts run. */
document.write('<script type="text/javascript" src="'
        + document.currentScript.src.replace(/[^\/]*$/, 'ichart.1.2.min.js') + '"></script>');
