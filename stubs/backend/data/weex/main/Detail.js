// main/Detail: the second page of the served weex bundle
// { "framework": "Vue" }
new Vue({
  el: '#root',
  render: function (h) {
    return h('div', [
      h('text', '详情'),
      h('text', { on: { click: function () { weex.requireModule('NavigatorModule').pop(); } } }, '返回')
    ]);
  }
});
