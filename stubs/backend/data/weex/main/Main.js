// main/Main: the home page of the served weex bundle (version 2)
// { "framework": "Vue" }
new Vue({
  el: '#root',
  data: { title: '金多多' },
  render: function (h) {
    return h('div', [
      h('text', this.title),
      h('text', { on: { click: this.openDetail } }, '查看详情')
    ]);
  },
  methods: {
    openDetail: function () {
      weex.requireModule('NavigatorModule').openWeex('main/Detail', '{}', 1);
    }
  }
});
